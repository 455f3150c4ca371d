/*
 * Runs a form screen for creating or editing a pet profile (name, sex, birth date, variety, labels
 * and photo) and saves it to a server. onCreate calls initView, which parses the pet type list
 * from the types.xml asset and, when a "petinfo" string list was passed in, fills the form and
 * petBean from it. Taps open sub-screens or a photo popup, and onActivityResult copies each
 * returned value into petBean, the visible views and, for photos, imgbytes. Saving validates the
 * form, uploads a new photo first if one was picked, then posts to pet/setpet when the pet id is
 * empty or to pet/updatepet otherwise. The setup button stays disabled while a save is in flight.
 */
package com.sy.momopet.ui;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sy.momopet.R;
import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.cache.BitmapHelper;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.FakeBean;
import com.sy.pet.databean.PetBean;
import com.sy.pet.databean.PetLabelBean;
import com.sy.pet.databean.PetTypeBean;
import com.sy.pet.databean.PetVarietiesBean;
import com.sy.pet.util.Common;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.StreamTools;
import com.sy.pet.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ModifyPetInfo extends Activity implements View.OnClickListener {
	TextView setup;
	EditText petnickname;
	TextView petvarieties;
	TextView petsex;
	TextView petage;
	ImageView petimg;
	private ImageView back;
	private RelativeLayout petlabelbtn;
	private InputMethodManager imm;
	/**
	 * Request codes for the camera and gallery results; they differ from codes 0 to 4 used for the
	 * sub-screens.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 6;
	private static final int CAMERA_WITH_DATA = 7;
	/**
	 * Edit-mode input by index: 0 name, 1 image key, 2 birth date, 3 sex ("0" is male), 4 variety
	 * id, 5 pet id, 6 user id, 7 update time, 8 labels joined by "||".
	 */
	ArrayList<String> petinfo = null;
	RelativeLayout selectedlabel;
	/**
	 * Collects every value that updatepetinfo or addpetinfo sends.
	 */
	PetBean petBean = new PetBean();
	private List<PetTypeBean> listpettype;
	List<PetLabelBean> listpetlabel = new ArrayList<PetLabelBean>();
	String sdstate;
	private FileCache filecache;
	/**
	 * Bytes of a newly taken or picked photo; null means no new photo, so an edit keeps the
	 * current image key.
	 */
	private byte[] imgbytes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypetinfo);
		// Read once at creation; takePhotos compares this against MEDIA_MOUNTED.
		sdstate = Environment.getExternalStorageState();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView() {
		setup = (TextView) findViewById(R.id.setup);
		petnickname = (EditText) findViewById(R.id.petnickname);
		petvarieties = (TextView) findViewById(R.id.petvarieties);
		petsex = (TextView) findViewById(R.id.petsex);
		petage = (TextView) findViewById(R.id.petage);
		petimg = (ImageView) findViewById(R.id.petimg);
		petimg.setOnClickListener(this);
		petage.setOnClickListener(this);
		petvarieties.setOnClickListener(this);
		petsex.setOnClickListener(this);
		setup.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		
		selectedlabel = (RelativeLayout) findViewById(R.id.selectedlabel);
		selectedlabel.setOnClickListener(this);
		petlabelbtn=(RelativeLayout) findViewById(R.id.petlabelbtn);
		petlabelbtn.setOnClickListener(this);
		
		back.setOnClickListener(this);
		filecache = new FileCache(this);
		// With no extras, getExtras returns null and the call throws; the exception is swallowed,
		// petinfo stays null and the form starts empty.
		try {
			Bundle bundle = getIntent().getExtras();
			petinfo = bundle.getStringArrayList("petinfo");
		} catch (Exception e) {

		}
		// Default owner for a new pet; in edit mode index 6 of petinfo replaces it.
		petBean.setUserid(LoginUtil.getUserId(this));
		InputStream in = StreamTools.stringToInputStream(Common
				.readAssetsTXT(this, "types.xml"));
		// If parsing fails, listpettype stays null.
		try {
			listpettype = Utils.domXmlPetType(in);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (petinfo != null) {
			petnickname.setText(petinfo.get(0));
			// Any value other than "0" shows as female.
			petsex.setText(petinfo.get(3).equals("0") ? "男" : "女");
			petBean.setPetbirth(petinfo.get(2));
			petBean.setPetid(petinfo.get(5));
			petBean.setUserid(petinfo.get(6));
			petBean.setPetimg(petinfo.get(1));
			petBean.setPettype(petinfo.get(4));
			petBean.setPupdatetime(petinfo.get(7));
			petBean.setPetdesc(petinfo.get(8));
			if(Utils.notEmpty(petBean.getPetdesc())){
				// The pattern escapes the pipes, so it splits on the literal "||"; for example
				// "a||b" gives two labels, "a" and "b".
				for (String name : petBean.getPetdesc().split("\\|\\|")) {
					PetLabelBean petlabel = new PetLabelBean();
					petlabel.setId("");
					petlabel.setName(name);
					listpetlabel.add(petlabel);
				}
				LinearLayoutAddView(listpetlabel, selectedlabel);
			}
			try {
				// If the age can't be computed, the field stays empty and the save check later
				// rejects the form.
				petage.setText(DateUtil.getpetAge(petinfo.get(2)) + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			FakeBean bean = new FakeBean();
			bean.setId(petimg.getId());
			bean.setName("petimg_" + petinfo.get(1));
			bean.setImg_url("http://img.pet-app.example:4869/" + petinfo.get(1));
			// The photo loads asynchronously, and only when the shared loader allows it.
			if (Utils.notEmpty(bean.getImg_url())
					&& AsyncImageLoader.getInstance(this).allow) {
				AsyncImageLoader.getInstance(this).displayBitmap(petimg, bean);
			}
			petvarieties.setText(this.petvName(petinfo.get(4)));
		}
	}

	/**
	 * 获取与varietyId匹配的宠物品种名称
	 * 
	 * @param varietyId
	 */
	private String petvName(String varietyId) {
		// Scans the varieties of every type and returns the first id match as the type name, two
		// spaces, then the variety name; with no match it returns an empty string.
		for (int i = 0; i < listpettype.size(); i++) {
			for (PetTypeBean type : listpettype) {
				for (PetVarietiesBean petv : type.getPetVarieties()) {
					if (varietyId.equals(petv.getId())) {
						return (type.getPname() + "  " + petv.getPname());
					}
				}
			}
		}
		return "";
	}
	 /**
	  * Intercepts every back-key event. A first press asks whether to discard the changes, and
	  * returning true keeps the activity from closing on its own.
	  */
	 public boolean dispatchKeyEvent(KeyEvent event) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					PopupWindowShow.showWhethertoshutdown(this, "放弃对资料的修改？", "继续编辑", "放弃");
				}
				return true;
			default:
				return super.dispatchKeyEvent(event);
			}
		}

	private void takePhotos() {
		// When external storage isn't mounted, nothing happens; otherwise the result arrives under
		// CAMERA_WITH_DATA.
		if (sdstate.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_WITH_DATA);			
		}
	}

	private void getPhoto() {
		// Exceptions from the launch are swallowed, including the one thrown when no app can pick
		// images.
		try {
			// Launch picker to choose photo
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			PopupWindowShow.showWhethertoshutdown(this, "放弃对资料的修改？", "继续编辑", "放弃");
			break;
		case R.id.petimg:
			new PopupWindows(this, petimg);
			break;
		case R.id.setup:
			// Saving needs a name, sex, age, variety, at least one label and, for a new pet, the
			// photo it uploads first.
			if (Utils.notEmpty(petnickname.getText().toString())
					&& Utils.notEmpty(petsex.getText().toString())
					&& Utils.notEmpty(petage.getText().toString())
					&& Utils.notEmpty(petvarieties.getText().toString())
					&& Utils.notEmpty(petBean.getPetdesc())
					&& (imgbytes != null || !petBean.getPetid().equals(""))
					) {
				// A name longer than 12 characters is refused, and nothing is sent.
				if (petnickname.getText().toString().length() > 12) {
					PopupWindowShow.showPromptbox(this, "名字不能超过12个字",
							"确定");
				} else if (!petnickname.getText().toString().equals("摸摸宠物")
						&& !petnickname.getText().toString().equals("摸摸")) {
					petBean.setPetname(petnickname.getText().toString());
					// The sex text is mapped back to the code the server gets: "男" becomes "0",
					// anything else "1".
					petBean.setPetsex(petsex.getText().equals("男") ? "0" : "1");
					// Disabled to block a second submission. The upload, add and update callbacks
					// enable it again on a failed upload, a non-"1000" code or on failure.
					setup.setEnabled(false);	
					// An empty pet id means a new pet. The photo is uploaded first, and the "md5"
					// inside the response's "info" is used as the image key. "info" is itself a
					// JSON string, so it is parsed a second time.
					if(petBean.getPetid().equals("")){
                    HttpRequest.upImage(imgbytes, ModifyPetInfo.this, new GetDataHandler() {

						@Override
						public void onSuccess(Object obj) {
							super.onSuccess(obj);
							String imagename = (String) obj;
							JSONObject is_success_data_json = JSON
									.parseObject(imagename);
							if ("true".equals(is_success_data_json
									.getString("ret"))) {
								String info = is_success_data_json.getString("info");
								JSONObject md5_data_json = JSON.parseObject(info);
								ModifyPetInfo.this.addpetinfo(md5_data_json.getString("md5"));
							}else{
								ModifyPetInfo.this.setup.setEnabled(true);
							}
						}

						@Override
						public void onFailure(Object obj) {
							super.onFailure(obj);
							ModifyPetInfo.this.setup.setEnabled(true);
						}

					});
					}
					else {
						// For an existing pet, a new photo is uploaded and its md5 replaces petimg
						// before the update. Without a new photo, the stored image key is sent
						// again.
						if (imgbytes != null) {
							HttpRequest.upImage(imgbytes, ModifyPetInfo.this,
									new GetDataHandler() {

										@Override
										public void onSuccess(Object obj) {
											super.onSuccess(obj);
											String imagename = (String) obj;
											JSONObject is_success_data_json = JSON
													.parseObject(imagename);
											if ("true".equals(is_success_data_json
													.getString("ret"))) {
												String info = is_success_data_json
														.getString("info");
												JSONObject md5_data_json = JSON
														.parseObject(info);
												ModifyPetInfo.this.petBean
														.setPetimg(md5_data_json
																.getString("md5"));
												updatepetinfo();
											}else{
												ModifyPetInfo.this.setup.setEnabled(true);
											}
										}

										@Override
										public void onFailure(Object obj) {
											super.onFailure(obj);
											ModifyPetInfo.this.setup.setEnabled(true);
										}

									});
						}else{
							updatepetinfo();
						}
						
					}
				} else
					PopupWindowShow.showPromptbox(this, "昵称已被占用", "确定");
			} else
				PopupWindowShow.showPromptbox(this, "资料填写不完整", "确定");
			break;
		case R.id.petsex:
			Intent sexI = new Intent(this, SexActivity.class);
			// The current sex code is passed on, defaulting to "0" (male).
			if(Utils.notEmpty(petBean.getPetsex())){
				sexI.putExtra("sex", petBean.getPetsex());
            }else{
            	sexI.putExtra("sex", "0");
            }
			startActivityForResult(sexI, 2);
			break;
		case R.id.petage:
			Intent dateI = new Intent(this, DateActivity.class);
			// When no birth date is set yet, a fixed default date is passed to the picker.
			if(Utils.notEmpty(petBean.getPetbirth())){
            	dateI.putExtra("date", petBean.getPetbirth());
            }else{
            	dateI.putExtra("date", "2010-11-11 00:00:00");
            }
			startActivityForResult(dateI, 0);
			break;
		case R.id.petvarieties:
			Intent PetTypeI = new Intent(this, PetType.class);
			startActivityForResult(PetTypeI, 1);
			break;
        case R.id.selectedlabel:
		case R.id.petlabelbtn:
			// Labels depend on the chosen variety, so the picker opens only after a variety id
			// exists. It receives the variety id and the current label string.
			if(Utils.notEmpty(petBean.getPettype())){
				Intent PetLabelI = new Intent(this, PetLabel.class);
				PetLabelI.putExtra("petType", petBean.getPettype());
				PetLabelI.putExtra("petDesc", petBean.getPetdesc());
				startActivityForResult(PetLabelI, 4);
			}else PopupWindowShow.showPromptbox(this, "选择品种后才可匹配标签", "确定"); 
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; any other result code leaves petBean and the views
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 年龄
				String date = data.getStringExtra("date");
				petBean.setPetbirth(date);
				try {
					petage.setText(DateUtil.getpetAge(date) + "");
				} catch (Exception e) {
				}
				break;
			case 1:// 品种
				// Stores the variety id for sending and its display text for the field.
				petBean.setPettype(data.getStringExtra("PettypeID"));
				petvarieties.setText(data.getStringExtra("Pettype"));
				break;
			case 2:// 性别
				// A missing "Sex" extra defaults to 0, which means male.
				int sex = data.getIntExtra("Sex", 0);
				petBean.setPetsex(sex + "");
				if (sex == 0) {
					petsex.setText("男");
				} else {
					petsex.setText("女");
				}
				break;
			case 3:// 图片
				String imgurl = data.getStringExtra("imgurl");
				Bitmap bm;
				try {
					// Decodes a cached file, puts its Base64 form into petimg and its raw bytes
					// into imgbytes; on any error nothing changes.
					bm = BitmapHelper.decodeFile(filecache.getFile(imgurl),
							null);
					BASE64Encoder encode = new BASE64Encoder();
					petBean.setPetimg(encode.encode(StreamTools
							.Bitmap2Bytes(bm)));
					imgbytes = StreamTools.Bitmap2Bytes(bm);
					petimg.setImageBitmap(bm);
				} catch (Exception e) {

				}

				break;
			case 4:// 标签
				// A non-empty result rebuilds the label list and redraws the label chips.
				petBean.setPetdesc(data.getStringExtra("Petdesc"));
				if(Utils.notEmpty(petBean.getPetdesc())){
					listpetlabel=new ArrayList<PetLabelBean>();
					for (String name : petBean.getPetdesc().split("\\|\\|")) {
						PetLabelBean petlabel = new PetLabelBean();
						petlabel.setId("");
						petlabel.setName(name);
						listpetlabel.add(petlabel);
					}
					LinearLayoutAddView(listpetlabel,selectedlabel);
				}
				break;
			case CAMERA_WITH_DATA:
				// 相机返回的缩略图
				Bundle bundle = data.getExtras();
				// Without an output file, the camera returns only a small thumbnail bitmap in the
				// "data" extra, and that thumbnail is what gets uploaded.
				Bitmap bitmap = (Bitmap) bundle.get("data");
				imgbytes = StreamTools.Bitmap2Bytes(bitmap);
				petimg.setImageBitmap(bitmap);
				break;
			case PHOTO_PICKED_WITH_DATA:
				// 从相册选取的图片
				ContentResolver resolver = getContentResolver();

				try {
					Uri originalUri = data.getData();
					Bitmap pickedBitmap = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					// Caches the picked bitmap under "head" plus the current time, then keeps its
					// bytes for upload.
					long time = DateUtil.getCurrentTime();
					filecache.put("head" + time, pickedBitmap);
					imgbytes = StreamTools.Bitmap2Bytes(pickedBitmap);
					petimg.setImageBitmap(pickedBitmap);
				} catch (IOException e) {
					Log.e("Lostinai", e.toString());
				}
				break;
			}
		}
	}

	private void updatepetinfo() {
		// Passing true keeps the keys in insertion order. String.valueOf turns a null field into
		// the text "null". A "1000" code closes the screen and sets Common.IsonResume. Any other
		// code or a failure re-enables the save button.
		JSONObject json = new JSONObject(true);
		json.put("pid", String.valueOf(petBean.getPetid()));
		json.put("userid", String.valueOf(petBean.getUserid()));
		json.put("petname", String.valueOf(petBean.getPetname()));
		json.put("petbirth", String.valueOf(petBean.getPetbirth()));
		json.put("petsex", String.valueOf(petBean.getPetsex()));
		json.put("pettype", String.valueOf(petBean.getPettype()));
		json.put("petimg", String.valueOf(petBean.getPetimg()));
		json.put("petdesc", String.valueOf(petBean.getPetdesc()));
		json.put("sendtime", "2014-10-27 10:00:00");
		String pet_info_json = json.toJSONString();
		HttpRequest.HttpPost("pet/updatepet", pet_info_json,
				new GetDataHandler() {

					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						String issuccess = (String) obj;
						if ("1000".equals(JSON.parseObject(issuccess).getString(
								"code"))) {
							ModifyPetInfo.this.finish();
							Common.IsonResume = true;
						}else{
							ModifyPetInfo.this.setup.setEnabled(true);
						}
					}

					@Override
					public void onFailure(Object obj) {
						super.onFailure(obj);
						ModifyPetInfo.this.setup.setEnabled(true);
					}

				}, this);
	}

	/**
	 * Same as updatepetinfo but without "pid", and with the md5 from the upload as "petimg"; it
	 * posts to pet/setpet.
	 */
	private void addpetinfo(String md5) {
		JSONObject json = new JSONObject(true);
		json.put("userid", String.valueOf(petBean.getUserid()));
		json.put("petname", String.valueOf(petBean.getPetname()));
		json.put("petbirth", String.valueOf(petBean.getPetbirth()));
		json.put("petsex", String.valueOf(petBean.getPetsex()));
		json.put("pettype", String.valueOf(petBean.getPettype()));
		json.put("petimg", String.valueOf(md5));
		json.put("petdesc", String.valueOf(petBean.getPetdesc()));
		json.put("sendtime", "2014-10-27 10:00:00");
		String pet_info_json = json.toJSONString();
		HttpRequest.HttpPost("pet/setpet", pet_info_json, new GetDataHandler() {

			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String issuccess = (String) obj;
				if ("1000".equals(JSON.parseObject(issuccess)
						.getString("code"))) {
					ModifyPetInfo.this.finish();
					Common.IsonResume = true;					
				}else{
					ModifyPetInfo.this.setup.setEnabled(true);
				}
			}

			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);
				ModifyPetInfo.this.setup.setEnabled(true);
			}

		}, this);
	}

	/**
	 * Lays out the label chips in wrapping rows with absolute margins. The usable row width is
	 * screen width minus 110dp. Each chip is 25dp per character wide, plus a 20px gap. For
	 * example, at density 2 and 1080px width, the row width is 860. A two-character label takes
	 * 120, so x becomes 120 and 740 remains. A label that does not fit starts a new row 45dp lower
	 * at x = 0.
	 */
	private void LinearLayoutAddView(List<PetLabelBean> listpetlabel,RelativeLayout labellayout) {
		labellayout.removeAllViews();
		// x y 代表绝对位置坐标
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		int x = 0, y = 0;
		int width = (int) (metric.widthPixels - 110 * density);
		for (final PetLabelBean petlabel : listpetlabel) {
			View convertView = LayoutInflater.from(ModifyPetInfo.this).inflate(
					R.layout.item_petlabel, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.labelbtn = (Button) convertView
					.findViewById(R.id.labelbtn);
			// The chips are display-only: not clickable or focusable, and their image stays
			// hidden.
			viewHolder.labelbtn.setClickable(false);
			viewHolder.labelbtn.setFocusable(false);
			viewHolder.labelbtn.setTextSize(15);
			viewHolder.labelimg = (ImageView) convertView
					.findViewById(R.id.labelimg);
			viewHolder.labelimg.setImageResource(R.drawable.error);
			viewHolder.labelimg.setVisibility(View.INVISIBLE);
			viewHolder.labelbtn.setText(petlabel.getName());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.labelbtn.setWidth((int) (petlabel.getName().length() * 25 * density));
			viewHolder.labelbtn.setClickable(false);
			if (width > petlabel.getName().length() * 25 * density + 20) {
				lp.leftMargin = x;
				lp.topMargin = y;
				width = (int) (width - (petlabel.getName().length() * 25 * density + 20));
				x = (int) (x + (petlabel.getName().length() * 25 * density + 20));
			} else {
				// The row budget resets before the label is placed, so a label wider than a whole
				// row still sits alone at x = 0.
				width = (int) (metric.widthPixels - 110 * density);
				x = 0;
				y = (int) (y + 45 * density);
				lp.leftMargin = x;
				lp.topMargin = y;
				width = (int) (width - (petlabel.getName().length() * 25 * density + 20));
				x += (int) (petlabel.getName().length() * 25 * density) + 20;
			}
			convertView.setLayoutParams(lp);
			labellayout.addView(convertView);
		}
	}

	// 头像选择 打开摄像头或相册
	public class PopupWindows extends PopupWindow {

		/**
		 * Builds a full-screen popup anchored at the bottom of parent. The background drawable and
		 * outside-touchable setting let a touch outside the panel dismiss it.
		 */
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button cameraBtn = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button albumBtn = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button cancelBtn = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			// Each choice closes the popup after it starts the camera or the gallery.
			cameraBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					takePhotos();
					dismiss();
				}
			});
			albumBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getPhoto();
					dismiss();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * 标签项的控件持有者
	 * 
	 */
	class ViewHolder {
		/**
		 * Inflated fresh for every label; the holder is not reused across views.
		 */
		ImageView labelimg;
		Button labelbtn;
	}
}
