/*
 * Builds an editable page from a template package. It parses the template's XML and lays its text
 * and picture slots over a background image at screen scale, then lets the user fill them through
 * other activities. Text slots open SelectEidtTXT with request code 0 and picture slots open
 * TakeCamera with request code 1; the tapped view and resource are handed over through
 * CacheManager and Common and read back in onActivityResult. Saving pastes a bitmap of each slot's
 * view onto the unscaled background; a worker thread then caches, compresses and Base64-encodes
 * it, and a handler registers it in MediaStore, uploads it and opens Share. The flags isUpdate and
 * isSave control the save button and the leave prompt.
 */
package com.sy.momopet.ui;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sy.momopet.R;
import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.cache.BitmapHelper;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.FakeBean;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.moudle.baseResource;
import com.sy.pet.moudle.itemResource;
import com.sy.pet.moudle.rectangleResource;
import com.sy.pet.moudle.txtResource;
import com.sy.pet.util.CacheManager;
import com.sy.pet.util.Common;
import com.sy.pet.util.DateTimeUtil;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.FileManager;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.ImageTools;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.ReadXmlHelper;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.StaticInfo;
import com.sy.pet.util.StreamTools;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.HintImageView;
import com.sy.pet.widget.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseItemActivity extends Activity {
	protected int itype = 0;
	ScrollView mainscr;
	/**
	 * Overlays marking the slots. Text hints carry their text view's tag and picture hints carry
	 * the tag -1; saveimg hides all of them before capture.
	 */
	List<HintImageView> hints = new ArrayList<HintImageView>();
	/**
	 * Ratio from template units to screen pixels, read once from the stored screen information.
	 * Every slot size, margin and background scale is multiplied by it.
	 */
	private float Scale;
	ImageView background;
	private float DensityScreen;
	private String title;

	/**
	 * The background decoded from the template file at its own size. newBackgroundBM is the copy
	 * actually shown: either this same bitmap or one scaled by Scale.
	 */
	Bitmap backgroundBM;
	Bitmap newBackgroundBM;
	private int widthScreen;
	/**
	 * Next tag for an editable text view, counting up from 0 in creation order.
	 */
	int nextTxtTag;
	FileCache fileCache;
	UserBean USER;
	/**
	 * Holds one view per template resource, in resource order. saveimg reads it with the same
	 * index p it uses to walk itemresource.getResource(), so the two lists must stay aligned.
	 */
	List<View> resouceView = new ArrayList<View>();

	private final String tag = "BaseItemActivity";
	/**
	 * Set once any edit activity returns RESULT_OK; until then the save button only shows a
	 * prompt.
	 */
	private boolean isUpdate = false;
	/**
	 * True after a composed image has been cached and registered. Every later edit resets it, and
	 * closethis reads it to decide whether leaving needs confirmation.
	 */
	private boolean isSave = false;
	protected LoadingDialog loadingDialog;
	List<itemResource> ListitemResource = null;
	String resource_id = "";
	private String packetid;
	RelativeLayout relativeLayout;
	itemResource itemresource;
	/**
	 * Timestamp of the last save. title + time names the cached image file, which both the
	 * MediaStore entry and the Share screen use.
	 */
	long time;

	/**
	 * Fires once, 500 ms after onCreate on a first login, to update the first-login flag and show
	 * the reminder popup.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoginUtil.setFirstLogin(BaseItemActivity.this);
			PopupWindowShow.showRemindfirst(BaseItemActivity.this);
		}
	};

	/**
	 * Order matters: screen metrics come first because every view size depends on Scale, and
	 * CACHE_DIR is pointed at this template's images folder before fileCache is created and any
	 * slot image is read. If the XML cannot be read or parsed, the exception is printed and the
	 * activity shows no content. Only the first itemResource in the list is laid out.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenInformationBean screenInformation = SaveData
				.getScreenInformation(this);
		Scale = screenInformation.getScale();
		widthScreen = screenInformation.getWidthScreen();
		DensityScreen = screenInformation.getDensityScreen();
		Bundle extras = getIntent().getExtras();
		title = extras.getString("templatetitle");
		packetid = extras.getString("templateid");
		extras.getInt("position");
		try {
			// The XML sits in a folder named after packetid under FileManager.zipFile, in a file
			// also named after packetid.
			File f = new File(new File(FileManager.zipFile(this), packetid),
					packetid + ".xml");
			ListitemResource = Utils.domXml(ReadXmlHelper.read(f));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ListitemResource != null) {
			USER = LoginUtil.getUser(this);
			StaticInfo.CACHE_DIR = "petapp/templetezip236--/" + packetid + "/"
					+ "images/";
			fileCache = new FileCache(this);

			mainscr = new ScrollView(this);
			mainscr.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mainscr.setFadingEdgeLength(0);
			initDialog();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			mainscr.setLayoutParams(lp);
			relativeLayout = new RelativeLayout(this);

			relativeLayout.setBackgroundResource(R.drawable.toumingstyle);
			itemresource = ListitemResource.get(0);
			backgroundBM = BitmapHelper
					.decodeFile(fileCache.getFile(itemresource.getBgImage()),null);

			addBackground();
			// p counts text resources of type "1" but is only passed on to initialTxtResourceView;
			// view tags come from nextTxtTag instead.
			int p = 0;
			for (baseResource a : itemresource.getResource()) {
				// A null entry ends onCreate here, before the title bar is built and
				// setContentView runs.
				if (a == null) {
					return;
				}
				if (a instanceof txtResource) {
					initialTxtResourceView((txtResource) a, p);
					if ("1".equals(((txtResource) a).getType())) {
						p++;
					}

				} else if (a instanceof rectangleResource) {
					inistialRectangleResource((rectangleResource) a);
				} else {
					if ("2".equals(((rectangleResource) a).getType())) {
						p++;
					}
				}
			}

			// The title bar goes on top and the scrolling template below, stacked in a vertical
			// LinearLayout that becomes the content view.
			View mBarView = View.inflate(this, R.layout.title_template, null);
			TextView edit = mBarView.findViewById(R.id.edit);
			ImageView back = mBarView
					.findViewById(R.id.back);
			TextView title = mBarView
					.findViewById(R.id.title);
			title.setText(this.title);
			edit.setText("保存");
			// Saving works only after at least one edit (isUpdate); otherwise a prompt says the
			// template has not been edited yet.
			edit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (isUpdate) {
						saveimg();
					} else {
						PopupWindowShow.showPromptbox(BaseItemActivity.this, "还没有对模板进行编辑，无法保存", "确定");
					}
				}
			});
			back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					closethis();
				}
			});
			LinearLayout pLinearLayout = new LinearLayout(this);
			pLinearLayout.setOrientation(LinearLayout.VERTICAL);
			pLinearLayout
					.addView(mBarView);
			mainscr.addView(relativeLayout);

			pLinearLayout.addView(mainscr);
			setContentView(pLinearLayout);
			
			if(LoginUtil.isFirstLogin(this)){
				handler.sendEmptyMessageDelayed(0, 500);
			}
		}
	}
	/**
	 * If the user leaves without saving since the last edit, a popup asks for confirmation; after
	 * a save the activity simply finishes.
	 */
	public void closethis(){
		if (!isSave) {
				PopupWindowShow.showWhethertoshutdown(BaseItemActivity.this, "放弃对模板的编辑？", "继续编辑", "放弃");
		} else {
				finish();
			
		}

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Lays out one text slot at its template position times Scale. Slots of type 5 are read-only
	 * and are filled from the user, the first pet or the current date. All other slots become
	 * tappable, tagged editable slots with a hint overlay.
	 */
	protected void initialTxtResourceView(final txtResource txtr, int p) {
		TextView txt = new TextView(this);
		txt.setHeight((int) (txtr.get_height() * Scale));
		txt.setWidth((int) (txtr.get_width() * Scale));

		// Converts the font size from template units to sp as fontSize / DensityScreen * Scale -
		// 1. For example, fontSize 24, density 2 and Scale 1.5 give 24 / 2 * 1.5 - 1 = 17.
		txt.setTextSize((float) ((txtr.getFontSize() / DensityScreen * Scale) - 1));
		txt.setTextColor(Color.BLACK);
		// The colour is stored as decimal "r,g,b" text and made fully opaque, so "255,0,0" becomes
		// opaque red. Without a colour the text stays black.
		String strcolor = txtr.getFontColor();
		if (Utils.notEmpty(strcolor)) {
			txt.setTextColor(Color.argb(255,
					Integer.parseInt(strcolor.split(",")[0]),
					Integer.parseInt(strcolor.split(",")[1]),
					Integer.parseInt(strcolor.split(",")[2])));
		}
		// The first entry of the value list is the default text, converted to half-width
		// characters.
		if (txtr.getValueList() != null && txtr.getValueList().size() > 0) {
			txt.setText(ToDBC(txtr.getValueList().get(0)));
		}
		// A background image from the template is scaled by Scale and placed behind the text;
		// otherwise the slot is plain white.
		if (!"".equals(txtr.getBgimg()) && txtr.getBgimg() != null) {
			Bitmap bm = scaleXY(BitmapHelper.decodeFile(
					fileCache.getFile(txtr.getBgimg()),null), Scale);
			Drawable drawable = new BitmapDrawable(bm);
			txt.setBackgroundDrawable(drawable);
		} else {
			txt.setBackgroundColor(Color.WHITE);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (txtr.get_width() * Scale),
				(int) (txtr.get_height() * Scale));

		lp.leftMargin = (int) (txtr.getXPos() * Scale);
		lp.topMargin = (int) (txtr.getYPos() * Scale);
		txt.setLayoutParams(lp);
		if (txtr.getType() == 5) {
			txt.setSingleLine(true);
			txt.setEllipsize(TextUtils.TruncateAt.END);
			// With no pets the text keeps its default from the value list. Only the first pet is
			// ever used.
			if (txtr.getSys().equals("pet")) {
				// 选择用户宠物的宠物属性
				if (USER.getListpet().size() == 0) {
					Log.i(tag, "txtr一次return");

				} else if (Utils.notEmpty(txtr.getTxtValue())) {
					if ("petName".equals(txtr.getTxtValue())) {
						if (USER.getListpet().size() > 0
								&& Utils.notEmpty(USER.getListpet().get(0)
										.getPetname())) {
							txt.setText(USER.getListpet().get(0).getPetname());
							settext(txt,USER.getListpet().get(0).getPetname(),txtr.getBgimg());
						}
					} else if ("petBirth".equals(txtr.getTxtValue())) {
						// exfunc has the form "name_template". The part before the first
						// underscore picks the conversion, and the part after it is a template
						// whose "*" is replaced by the computed value.
						if (Utils.notEmpty(txtr.getExfunc())) {
							if ("date2yearspan".equals(txtr.getExfunc().split(
									"_")[0])) {
								try {
									settext(txt,DateUtil.getpetAge(USER
											.getListpet().get(0).getPetbirth())
											+ "岁", txtr.getBgimg());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if ("date2dayspan".equals(txtr.getExfunc()
									.split("_")[0])) {
								settext(txt,replacestr(txtr.getExfunc().split("_")[1],DateUtil
										.elapsedTime1(USER.getListpet().get(0)
												.getPetbirth())), txtr.getBgimg());
							}
						}
					} else if ("petSex".equals(txtr.getTxtValue())) {
						// Sex "0" maps to "男" and any other value to "女"; the result is inserted
						// into the template.
						if ("sex2String".equals(txtr.getExfunc()
								.split("_")[0])) {
							settext(txt, replacestr(
									txtr.getExfunc().split("_")[1], USER
											.getListpet().get(0).getPetsex()
											.equals("0") ? "男" : "女"),
									txtr.getBgimg());
						}
					}
				}
			} else if (txtr.getSys().equals("user")) {
				// 获取用户昵称
				if ("uNickName".equals(txtr.getTxtValue())) {
					// Only these two exact exfunc strings fill in the nickname; any other exfunc
					// leaves the default text.
					if ("strformat_@*".equals(txtr.getExfunc())) {
						settext(txt,txtr.getExfunc()
								.split("_")[1].replace("*", LoginUtil
								.getUser(BaseItemActivity.this).getUnickname()),txtr.getBgimg());
					} else if ("strformat_* ："
							.equals(txtr.getExfunc())) {
						settext(txt,txtr.getExfunc()
								.split("_")[1].replace("*", LoginUtil
								.getUser(BaseItemActivity.this).getUnickname()),txtr.getBgimg());
					}
				}
			} else if (txtr.getSys().equals("sys")) {
				// 根据扩展函数设置当前日期
				if ("date2minstring_".equals(txtr.getExfunc())) {
					settext(txt,DateTimeUtil.getTime1(),txtr.getBgimg());
				} else if ("date2dotstring_"
						.equals(txtr.getExfunc())) {
					settext(txt,DateTimeUtil.getTime1().replace("-", "."),txtr.getBgimg());
				}
			}
			// Read-only slots get no click handler and no hint, but they still take their place in
			// resouceView so the save index stays aligned.
			resouceView.add(txt);
			relativeLayout.addView(txt);
		} else {
			txt.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The resource and the tapped view are parked in Common and CacheManager
					// because onActivityResult gets only the edited string back and must find both
					// again.
					Common.txtresource = txtr;
					CacheManager.setCache("r_txtr", v);
					Intent editTxt = new Intent(BaseItemActivity.this,
							SelectEidtTXT.class);
					// strLength estimates how many characters fit: columns of width / fontSize
					// times rows of height / (fontSize + 1).
					editTxt.putExtra(
							"strLength",
							((txtr.get_width() / txtr.getFontSize()) * (txtr
									.get_height() / (txtr.getFontSize() + 1))));
					editTxt.putExtra("txt", ((TextView) v).getText());
					startActivityForResult(editTxt, 0);
				}
			});
			// Text views are tagged with nextTxtTag, not the parameter p, counting up from 0 across
			// the activity. The hint gets the same tag, so onActivityResult can find and hide the
			// hint of the text just edited.
			txt.setTag(this.nextTxtTag);
			this.nextTxtTag++;

			HintImageView hint = new HintImageView(this, txtr.getXPos(),
					txtr.getYPos(), txtr.get_width(), txtr.get_height(), 0);
			hint.setTag(txt.getTag());
			hints.add(hint);
			resouceView.add(txt);
			relativeLayout.addView(txt);
			relativeLayout.addView(hint);
		}
	}
	/**
	 * 
	 * @param startStr    动态模板
	 * @param rep   替代值
	 */
	private String replacestr(String startStr,String rep){
		// Replaces every "*" in the template; for example, replacestr("* years", "3") gives "3
		// years".
		return startStr.replace("*", rep);
	}
	/**
	 * Sets the text and background of a read-only slot and multiplies the current height by Scale.
	 * If the image name is empty, or decoding throws or yields null, the background already set
	 * stays.
	 */
	private void settext(TextView txt,String str,String pathname){
		txt.setText(str);
		txt.setHeight((int) (txt.getHeight() * Scale));
		Bitmap bm = null;
		if (Utils.notEmpty(pathname)) {
			try {
				bm = BitmapHelper.decodeFile(
						fileCache.getFile(pathname),null);
			} catch (Exception e) {
			}
		}
		if (bm != null) {
			Drawable drawable = new BitmapDrawable(
					bm);
			txt.setBackgroundDrawable(drawable);
		}
	}
	/**
	 * Lays out one picture slot. Types other than 4 are user photo slots with a hint and a camera
	 * click handler. Type 4 is filled from the first pet's image and may carry a mask drawn over
	 * it.
	 */
	protected void inistialRectangleResource(
			final rectangleResource rectr) {
		if (rectr.getType() != 4) {
			// The hint is inset 5% on each side and is 90% as wide and high. For x 100 and width
			// 200 it gets x 100 - 5 + 10 = 105 and width 180, while its margins use the inset
			// position times Scale without the 5 offset.
			HintImageView hint = new HintImageView(this, rectr.getXPos() - 5 + (int) (rectr.get_width() * 0.05),
					rectr.getYPos() - 5 + (int) (rectr.get_height() * 0.05),
					(int) (rectr.get_width() * 0.9),
					(int) (rectr.get_height() * 0.9), 1);

			// Tag -1 never equals a text view tag, so onActivityResult never hides a picture hint;
			// picture hints disappear only in saveimg.
			hint.setTag(-1);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (rectr.get_width() * Scale * 0.9),
					(int) (rectr.get_height() * Scale * 0.9));

			lp.leftMargin = (int) ((rectr.getXPos() + (int) (rectr.get_width() * 0.05))* Scale);
			lp.topMargin = (int) ((rectr.getYPos() + (int) (rectr.get_height() * 0.05))* Scale);
			hint.setLayoutParams(lp);
			hints.add(hint);
			relativeLayout.addView(hint);
		}
		ImageView Maskimg = new ImageView(this);
		ImageView img = new ImageView(this);
		img.setMinimumHeight((int) (rectr.get_height() * Scale));
		img.setMinimumWidth((int) (rectr.get_width() * Scale));
		if (!"".equals(rectr.getValueImg())
				&& rectr.getValueImg() != null) {
			if (rectr.getType() != 4) {
				// A non-type-4 slot with a preset value is decoded straight from that path, not
				// through fileCache.
				Bitmap bm = BitmapFactory.decodeFile(rectr
						.getValueImg());
				img.setImageBitmap(bm);
			} else {
				if (rectr.getSys().equals("pet")) {
					// With no pets the method returns before anything for this resource is added
					// to the layout or to resouceView.
					if (USER.getListpet().size() == 0) {
						return;
					}
					if ("petImg".equals(rectr.getValueImg())) {
						// AsyncImageLoader loads the pet image asynchronously, and only when its
						// allow flag is set. The FakeBean gives the loader a name and an image
						// address built from the pet's image path.
						FakeBean bean = new FakeBean();
						bean.setId(0);
						bean.setName("petimg_"
								+ USER.getListpet().get(0).getPetname());
						bean.setImg_url("http://img.pets.example:4869/"
								+ USER.getListpet().get(0).getPetimg());
						if (bean != null
								&& Utils.notEmpty(bean.getImg_url())
								&& AsyncImageLoader.getInstance(
										BaseItemActivity.this).allow) {
							AsyncImageLoader.getInstance(BaseItemActivity.this)
									.displayBitmap(img, bean);
						}

					}
				}
				// The mask gets the same size and position as the image and, because it is added
				// after it, is drawn over it.
				if (Utils.notEmpty(rectr.getMaskImg())) {
					Maskimg.setMinimumHeight((int) (rectr.get_height() * Scale));
					Maskimg.setMinimumWidth((int) (rectr.get_width() * Scale));
					RelativeLayout.LayoutParams Masklp = new RelativeLayout.LayoutParams(
							(int) (rectr.get_width() * Scale),
							(int) (rectr.get_height() * Scale));
					Masklp.leftMargin = (int) (rectr.getXPos() * Scale);
					Masklp.topMargin = (int) (rectr.getYPos() * Scale);
					Maskimg.setLayoutParams(Masklp);
					// 输入蒙板资源
					Bitmap bm = BitmapHelper.decodeFile(fileCache
							.getFile(rectr.getMaskImg()),null);
					Maskimg.setImageBitmap(bm);

				}

			}
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (rectr.get_width() * Scale),
				(int) (rectr.get_height() * Scale));

		lp.leftMargin = (int) (rectr.getXPos() * Scale);
		lp.topMargin = (int) (rectr.getYPos() * Scale);
		img.setLayoutParams(lp);
		// Only user photo slots react to taps. They park the resource and the view in CacheManager
		// and open TakeCamera with request code 1.
		if (rectr.getType() != 4) {
			img.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					CacheManager.setCache("r_rectangleResource", rectr);
					CacheManager.setCache("r_rectr", v);
					Intent takeCamera = new Intent(BaseItemActivity.this,
							TakeCamera.class);
					startActivityForResult(takeCamera, 1);
				}
			});
		}
		resouceView.add(img);
		relativeLayout.addView(img);
		// Maskimg is added for every slot that reaches here, staying empty and without layout
		// params when there is no mask.
		relativeLayout.addView(Maskimg);
	}

	/**
	 * 添加背景图
	 */
	private void addBackground() {
		// The background is the relative layout's first child and fills the width; setId(1) gives
		// it a fixed id within the layout.
		background = new ImageView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);// 宽度填充父窗口，高度包裹内容。
		lp.setMargins(0, 0, 0, 0);
		background.setLayoutParams(lp);
		// A background that is wider than the screen, or within 10 px of its width, is shown
		// unscaled; a narrower one is scaled by Scale. For example, a 720 px background on a 1080
		// px screen gives 730 ≤ 1080, so it is scaled.
		if (backgroundBM.getWidth() + 10 > widthScreen) {
			newBackgroundBM = backgroundBM;
		} else {
			newBackgroundBM = scaleXY(backgroundBM, Scale);
		}
		background.setImageBitmap(newBackgroundBM);
		background.setId(1);
		relativeLayout.addView(background);
	}

	/**
	 * Request code 1 means a picture slot returned; any other code means a text slot. Any
	 * RESULT_OK marks the page as edited and unsaved, while cancelled results change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			isUpdate = true;
			isSave = false;
			if (requestCode != 1) {
				// Hides the hint whose tag matches the edited text view, which is found through
				// the view cached under "r_txtr".
				for (HintImageView hint : hints) {
					if (hint.getTag().equals(
							((TextView) CacheManager.getCache("r_txtr"))
									.getTag())) {
						hint.clearAnimation();
						hint.setVisibility(View.GONE);
					}
				}
				// The edited text is written into the shared resource as well as the view. The
				// slot background is then rebuilt the same way as in initialTxtResourceView.
				String editedText = data.getStringExtra("data");
				Common.txtresource.setTxtValue(editedText);
				((TextView) CacheManager.getCache("r_txtr")).setText(ToDBC(editedText));
				if (!"".equals(Common.txtresource.getBgimg())
						&& Common.txtresource.getBgimg() != null) {
					Bitmap bm = scaleXY(BitmapHelper.decodeFile(fileCache
							.getFile(Common.txtresource.getBgimg()),null), Scale);
					Drawable drawable = new BitmapDrawable(bm);
					((TextView) CacheManager.getCache("r_txtr"))
							.setBackgroundDrawable(drawable);
				} else {
					((TextView) CacheManager.getCache("r_txtr"))
							.setBackgroundColor(Color.WHITE);
				}
			} else {
				((ImageView) CacheManager.getCache("r_rectr"))
						.setImageBitmap(getBitmap(((rectangleResource) CacheManager
								.getCache("r_rectangleResource"))
								.getValueImg()));
			}
		}
	}

	/**
	 * Decodes the file that a fresh FileCache maps the key to, and returns null when no file is
	 * given.
	 */
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;
		FileCache fileCache = new FileCache(this);
		File file = fileCache.getFile(key);
		if (file != null) {
			bitmap = BitmapHelper.decodeFile(file,null);
		}

		return bitmap;
	}

	/**
	 * Back is always consumed here. closethis runs only on the first key-down with repeat count 0,
	 * so holding the key does not open several prompts.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				closethis();
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Creates the dialog once. It cannot be cancelled by touch, and its key listener consumes
	 * every key, cancelling only on back.
	 */
	protected void initDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.my_dialog);
			loadingDialog.setCancelable(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& loadingDialog != null) {
						loadingDialog.cancel();
					}
					return true;
				}
			});
		}
	}

	/**
	 * Scales both axes by the same factor with filtering, so a 400x300 bitmap at 1.5 becomes
	 * 600x450. The result is a new bitmap built from the source.
	 */
	Bitmap scaleXY(Bitmap bitmap, float scale) {
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		// 设置图片缩放比例
		float scaleWidth = 1f;
		float scaleHeight = 1f;
		scaleWidth *= scale;
		scaleHeight *= scale;
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();

		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
				bmpHeight, matrix, true);
		return resizeBmp;
	}

	/**
	 * Works like the single-factor version but takes separate factors for width and height.
	 */
	Bitmap scaleXY(Bitmap bitmap, float scaleWidth, float scaleHeight) {
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
				bmpHeight, matrix, true);
		return resizeBmp;
	}

	/**
	 * Round-trips the image through JPEG at quality 50 and decodes the bytes again, so the
	 * returned bitmap carries the compression loss.
	 */
	Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);

		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at the
	 * origin and returns its drawing cache.
	 */
	Bitmap convertViewToBitmap(View view) {
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
						.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	/**
	 * @Function: 合并两张图片
	 * @Argument1: 底部Bitmap
	 * @Argument2: 上层Bitmap
	 * @Argument3: 底部Bitmap的X坐标
	 * @Argument4: 底部Bitmap的Y坐标
	 * @Argument5: 上层Bitmap的X坐标
	 * @Argument6: 上层Bitmap的Y坐标
	 */
	private Bitmap toConformBitmap(Bitmap background, Bitmap foreground,
			int backgroundX, int backgroundY, int foregroundX, int foregroundY) {
		// Returns null for a null background. Otherwise the result is a new ARGB_8888 bitmap of
		// the background's size, so any part of the foreground outside it is cut off.
		if (background == null) {
			return null;
		}

		int bgWidth = background.getWidth();
		int bgHeight = background.getHeight();
		Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight,
				Bitmap.Config.ARGB_8888);
		// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newbmp);
		cv.drawBitmap(background, backgroundX, backgroundY, null);// 在底部坐标画入底部图片
		cv.drawBitmap(foreground, foregroundX, foregroundY, null);// 在上层坐标画入上层图片
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return newbmp;
	}

	/**
	 * The height is the sum of the scroll view's children, so the bitmap covers the whole
	 * scrollable content, not just the visible part.
	 */
	Bitmap getBitmapByView(ScrollView scrollView) {
		int h = 0;

		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		scrollView.draw(c);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.toByteArray();
		if (bitmap != null && !bitmap.isRecycled()) {

		}
		return bitmap;

	}

	/**
	 * The composite built by saveimg; the worker thread compresses it and clears it after
	 * encoding.
	 */
	Bitmap sumbm = null;

	/**
	 * Called from the save button on the UI thread, where composing happens in template units on
	 * the raw background. Caching, compression and encoding run on a new thread, and the handler
	 * below then finishes on the UI thread.
	 */
	private void saveimg() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// Hints are hidden first so they do not appear in the captured slot bitmaps.
		for (HintImageView hint : hints) {
			hint.clearAnimation();
			hint.setVisibility(View.GONE);
		}
		// If the page was saved and not edited since, the composite is skipped and the worker
		// reports -1, which reopens Share for the file already saved.
		if (!isSave) {
			sumbm = BitmapHelper.decodeFile(fileCache.getFile(
					itemresource.getBgImage()),null);
			int p = 0;
			for (baseResource a : itemresource.getResource()) {
				if (a == null) {
					return;
				}
				// resouceView.get(p) must be the view for the p-th resource; p advances for every
				// resource, even when its bitmap is null.
				Bitmap sbm = ImageTools.getViewBitmap(resouceView.get(p));
				if (sbm != null) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Scaling by resource height / bitmap height maps the on-screen view back to
					// template units; for example, a view 300 px high for a 200-unit slot is
					// scaled by 0.667. The result is pasted at the template x and y.
					sbm = scaleXY(sbm, (float) (a.get_height() / (float) (sbm
							.getHeight())));
					int x = a.getXPos();
					int y;
					if (a instanceof txtResource) {
						y = a.getYPos();
						Log.i(tag, "aaa" + Math.floor(7.0 / Scale));
					} else {
						y = a.getYPos();
					}
					sumbm = toConformBitmap(sumbm, sbm, 0, 0, x, y);
				}
				p++;
			}
		}
		// Message 0 carries the Base64 string, 1 means there is no composite, and -1 means the
		// page is already saved.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Only the first message 0 after an edit registers the cached file in
					// MediaStore images and uploads; any later one just opens Share.
					if (!isSave) {
						isSave = true;
						ContentValues localContentValues = new ContentValues();
						localContentValues.put(
								"_data",
								fileCache
										.getFile(title + time)
										.toString());
						localContentValues.put("description", "save image ---");
						localContentValues.put("mime_type", "image/jpeg");
						ContentResolver localContentResolver = BaseItemActivity.this
								.getContentResolver();
						Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						localContentResolver.insert(localUri,
								localContentValues);
						String str = (String) msg.obj;
						// The upload runs only with a non-empty Base64 string.
						if (Utils.notEmpty(str)) {
							HttpRequest.saveDynamic(packetid, USER.getuID(),
									str, new GetDataHandler() {
										@Override
										public void onSuccess(Object obj) {
											super.onSuccess(obj);
											String xmlResponse = (String) obj;
											Log.i("tag" + "xmlResponse",
													xmlResponse);
											String isSuccess = (String) HttpRequest
													.GetList(xmlResponse,
															"ResponseTitle", 7);
											if ("R00000".equals(isSuccess)) {
											}
										}

										@Override
										public void onFailure(Object obj) {
											super.onFailure(obj);
										}
									}, BaseItemActivity.this);
						}
					}
					Intent share = new Intent(BaseItemActivity.this,
							Share.class);
					share.putExtra("type", 0);
					share.putExtra("filename", title + time);
					share.putExtra("uID", "");
					share.putExtra("title", title);
					share.putExtra("description", "");
					startActivity(share);
					overridePendingTransition(R.anim.push_bottom_in,
							R.anim.push_bottom_out);
				} else if (msg.what == 1) {
					Common.showToast(BaseItemActivity.this, "图片生成失败");
				} else if (msg.what == -1) {
					Intent share = new Intent(BaseItemActivity.this,
							Share.class);
					share.putExtra("type", 0);
					share.putExtra("filename", title + time);
					share.putExtra("uID", "");
					share.putExtra("title", title);
					share.putExtra("description", "");
					startActivity(share);
					overridePendingTransition(R.anim.push_bottom_in,
							R.anim.push_bottom_out);
				}
				// The loading dialog is dismissed after every message.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		};
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception during caching or encoding is reported as message 0 with a
					// null string. The file is then still registered and Share opens, but nothing
					// is uploaded.
					if (!isSave) {
						if (sumbm != null) {
							// time is set before the put so that the cached file name and the
							// later Share extras match.
							time = DateUtil.getCurrentTime();
							fileCache.put(title + time, sumbm);
							sumbm = compressImage(sumbm);
							BASE64Encoder encode = new BASE64Encoder();
							String strImg = encode.encode(StreamTools.Bitmap2Bytes(sumbm));
							sumbm = null;
							handler.sendMessage(handler.obtainMessage(0, strImg));
						} else {
							handler.sendMessage(handler.obtainMessage(1, null));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(-1, null));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(0, null));
				}
			}
		};
		new Thread(runnable).start();
	}

	
	/**
	 * Captures the window's decor view and cuts off the status bar, whose height is the top of the
	 * visible display frame. The result measures the display width by the display height minus
	 * that top.
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap drawingCache = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		// 去掉状态栏
		Bitmap b = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, width, height
				- statusBarHeight);
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * 动态增加View的实现例子
	 */
	private void addNewView(View newview, Object object) {
		// 创建一个布局,里面内容包裹控件的大小
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Places the view at the hint's current left and top, sized to its content.
		lp.leftMargin = (int) ((HintImageView) object).getLeft();
		lp.topMargin = (int) ((HintImageView) object).getTop();
		newview.setLayoutParams(lp);

		// 根据布局实例化，添加控件到相对布局中
		relativeLayout.addView(newview);

	}

	/**
	 * A null view is ignored; otherwise its animation is stopped before it is removed.
	 */
	private void Removeview(View hiddenView) {
		if (hiddenView != null) {
			hiddenView.clearAnimation();
			relativeLayout.removeView(hiddenView);
		}
	}

	/**
	 * On a worker thread, decodes the bytes and pastes them onto newBackgroundBM at the hint's
	 * left and top. The handler then sets the result as the background on the UI thread, and a
	 * null result leaves the background unchanged.
	 */
	private void createItem(final byte[] bitData, final Object object) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bitmap newbitmap = (Bitmap) msg.obj;
				if (newbitmap != null) {
					background.setImageBitmap(newbitmap);
				}
			}
		};

		Runnable createBitmap = new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitData, 0,
						bitData.length);
				newBackgroundBM = toConformBitmap(newBackgroundBM, bitmap, 0, 0,
						((HintImageView) object).getLeft(),
						((HintImageView) object).getTop());
				handler.sendMessage(handler.obtainMessage(0,
						newBackgroundBM));
			}
		};
		new Thread(createBitmap).start();

	}
	/**
	 * Converts full-width characters to half-width. The ideographic space 12288 becomes an ASCII
	 * space, and 65281 to 65374 move down by 65248 onto ASCII 33 to 126, so full-width "Ａ" (65313)
	 * becomes "A" (65). All other characters are kept, and a null input throws.
	 */
	public String ToDBC(String input) { 
	    char[] c = input.toCharArray(); 
	    for (int i = 0; i < c.length; i++) { 
	        if (c[i] == 12288) { 
	            c[i] = (char) 32; 
	            continue; 
	        }
	        if (c[i] > 65280 && c[i] < 65375) 
	            c[i] = (char) (c[i] - 65248); 
	    } 
	    return new String(c); 
	}
}
