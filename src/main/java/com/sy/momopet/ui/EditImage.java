package com.sy.momopet.ui;

import HaoRan.ImageFilter.HslModifyFilter;
import HaoRan.ImageFilter.IImageFilter;
import HaoRan.ImageFilter.Image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sy.pet.adapter.PetListAdapter;
import com.sy.pet.cache.BitmapHelper;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.PetBean;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.moudle.CamerItem;
import com.sy.pet.moudle.Camernav;
import com.sy.pet.moudle.ImageResource;
import com.sy.pet.moudle.MatterItemResource;
import com.sy.pet.moudle.TextResource;
import com.sy.pet.moudle.baseResource;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.FunctionConversion;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.StreamTools;
import com.sy.pet.util.Utils;
import com.sy.pet.util.WeatherParserByPull;
import com.sy.pet.widget.BrowseView;
import com.sy.pet.widget.HorizontalListView;
import com.sy.pet.widget.Point;
import com.sy.pet.widget.PushBtnTouchListener;
import com.sy.pet.widget.ViewOnTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Editing state lives in instance fields shared by the click handlers, the add methods and the
 * inner adapters. The adapters read listCamernav, lstpet, the image loader and the option fields
 * of the enclosing activity directly, so they may only be built after initdata has filled
 * listCamernav.
 */
public class EditImage extends BaseActivity implements View.OnClickListener{
	/**
	 * 当前正在编辑的宠物编号
	 */
	public static int petwz = 0;
	/**
	 * 照片
	 */
	BrowseView bv;
	/**
	 * 底部列表
	 */
	HorizontalListView FeatureList,petswitch;


	ImageView filter;    //滤镜
	ImageView chartlet;  //贴图
	ImageView read;   //读取
	ImageView bubble; //气泡
	ImageView confirm;    //确认按钮
	/**
	 * Resize handle of the current bubble layer; it is replaced each time addBubble inflates a
	 * layer and is handed to the other kinds' listeners, so it is null until a bubble has been
	 * added.
	 */
	private ImageView bubblePushView;//气泡拉伸控制器
	/**
	 * Handle of the current read layer; addRead keeps it hidden but still sizes it and places it
	 * on the body's bottom-right corner.
	 */
	private ImageView rendPushView;//画面控制器
	RelativeLayout camera_bottom;//菜单栏
	/**
	 * Container that receives every layer root; confirm snapshots exactly this view, so only what
	 * sits inside it reaches the saved image.
	 */
	RelativeLayout pcoverup; //覆盖层
	/**
	 * Unfiltered photo decoded in addViews; choosing the null filter puts this bitmap back on the
	 * BrowseView instead of starting a task.
	 */
	Bitmap bm;
	/**
	 * Each listener holds references to the other kinds' bodies, handles and indexes; a listener
	 * is rebuilt when its own kind is added and repointed when another kind is added.
	 */
	PushBtnTouchListener BubblepushBtnTouchListener,ChartletpushBtnTouchListener,ReadpushBtnTouchListener;
	ViewOnTouchListener BubbleviewOnTouchListener,ChartletviewOnTouchListener,ReadviewOnTouchListener;
	/**
	 * Body of the current bubble layer and the view that BubblepushBtnTouchListener resizes.
	 */
	private RelativeLayout bubbleView;

	/**
	 * Body of the current read layer; every text and image child of a read item is added into it.
	 */
	private RelativeLayout rendView;
	/**
	 * Handle and body of the current chartlet layer; the mask picture loads straight into
	 * chartletView, and this is the only kind whose handle is shown.
	 */
	private ImageView chartletPushView,chartletView;
	/**
	 * Rounded thumbnail options for the list rows, rebuilt by setyoptions on every bottom-button
	 * press.
	 */
	DisplayImageOptions thumbnailOptions; // 图片加载的配置
	List<View> listBubble=new ArrayList<View>();
	/**
	 * 美图view列表，用于放置美图页面的view
	 */
	List<View> layers=new ArrayList<View>();
	private TextView close;
	/**
	 * 贴图参数
	 */
	private int chartletindex=-1,readindex=-1,bubbleindex=-1,filterindex=-1;
	/**
	 * Parsed catalogue, null until initdata runs; every adapter constructor iterates it, so no
	 * list can be opened before then.
	 */
	List<Camernav> listCamernav=null;
	private String tag="EditImage";
	/**
	 * Screen size in pixels and density come from SaveData in onCreate; layer sizes scale from a
	 * 640-pixel design width, and 125*density is taken off the height before layers are centred
	 * vertically.
	 */
	private int width;
	private int height;
	private float density;
	/**
	 * Created in initdata; addViews and the filter task both read the photo through it, so neither
	 * may run before initdata.
	 */
	private FileCache fileCache;
	/**
	 * 当前素材资源
	 */
    MatterItemResource mitemtesource;

	protected ImageLoader imageLoader1 = ImageLoader.getInstance();
	/**
	 * 上一个读取的位置
	 */
	int rposition=-1;

	/**
	 * Removes the frame background from every existing layer body and hides the chartlet handle.
	 * It runs on any touch of a layer root and before the confirm snapshot, so the snapshot is
	 * taken with these reset; the null checks cover kinds never created.
	 */
	private  void clear(){
		if(rendView!=null){
			rendView.setBackgroundResource(R.drawable.toumingstyle);
		}
		if(bubbleView!=null){
			bubbleView.setBackgroundResource(R.drawable.toumingstyle);
		}
		if(chartletView!=null){
			chartletView.setBackgroundResource(R.drawable.toumingstyle);
		}
		if(chartletPushView!=null){
			chartletPushView.setVisibility(View.GONE);
		}
	}

	/*设置图片显示配置*/
	private void setyoptions(){
		// Every bottom-button press rebuilds these before the new adapter loads thumbnails;
		// RoundedBitmapDisplayer(20) rounds each displayed thumbnail's corners.
		thumbnailOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.transition_in_color) //设置图片在下载期间显示的图片
		.showImageOnFail(R.drawable.loadfigureand) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)////设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))//是否设置为圆角，弧度为多少
		.build();//构建完成
		
	}
	
	/*设置图片显示配置*/
	private void setfoptions(){
		// Writes the inherited options field used for all layer images; the chartlet, bubble and
		// read click handlers call this before any layer is built.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.transition_in_color) //设置图片在下载期间显示的图片
		.showImageOnFail(R.drawable.loadfigureand) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
		.build();//构建完成
	}

	/**
	 * Gets the catalogue XML for the version that SaveData holds. A cached copy is parsed at once;
	 * otherwise the server is asked and the reply is cached under that version before parsing. On
	 * failure nothing further runs, so initview is never reached and the bottom buttons get no
	 * listeners.
	 */
	private void getlistc(){
		final String CamerVer=SaveData.getCAMERVER(EditImage.this);
		String savedList = SaveData.getstrlistCamernav(EditImage.this,CamerVer);
		// An empty string means no copy is saved for this version; any saved value is used as it
		// stands.
		if(savedList.equals("")){
			String postjson = "{\"version\":\"" + CamerVer + "\",\"sendtime\":\""+DateUtil.getservertime(this)+"\"}";
			// The reply arrives through GetDataHandler callbacks, and onSuccess expects it as a
			// String.
			HttpRequest.HttpPost("camera/getlistxml", postjson, new GetDataHandler() {
				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					String json=(String) obj;
					// Caching before initdata lets a later launch with the same version skip the
					// request.
					SaveData.setstrlistCamernav(EditImage.this,json,CamerVer);
					initdata(json,CamerVer);
				}

				@Override
				public void onFailure(Object obj) {
					super.onFailure(obj);
				}
			}, EditImage.this);
		}else{
			initdata(savedList,CamerVer);
		}
	}

	/**
	 * Parses the catalogue, seeds placeholder cache entries for one catalogue version, then
	 * creates the FileCache and binds the views; this is the only route to initview.
	 */
	private void initdata(String json,String version){
		listCamernav=WeatherParserByPull.getCamernavData(
				StreamTools.stringToInputStream(json));
		// Seeding happens only when the version string equals "1.03"; for any other version the
		// per-item caches are left alone.
		if(version.equals("1.03")){
			for (Camernav camernav : listCamernav) {
				// Category 1001 is the one ChartletAdapter lists, 1003 the one ReadAdapter lists
				// and 1004 the one BubbleAdapter lists; each item's XML url is its cache key.
				if("1001".equals(camernav.getID())){
					for (CamerItem cameritem : camernav.getCamercategory().getListCamerItem()) {
						if(!Utils.notEmpty(SaveData.getChartlet(EditImage.this, cameritem.getXmlurl()))){
							// The stored value is one full-width space; the click handlers treat a
							// trimmed value equal to it like an empty one and fetch the item's XML
							// from the server.
							SaveData.setChartlet(EditImage.this, cameritem.getXmlurl(), "　");
						}
					}
				}else if("1003".equals(camernav.getID())){
					for (CamerItem cameritem : camernav.getCamercategory().getListCamerItem()) {
						if(!Utils.notEmpty(SaveData.getread(EditImage.this, cameritem.getXmlurl()))){
							SaveData.setread(EditImage.this, cameritem.getXmlurl(), "　");
						}
					}
				}else if("1004".equals(camernav.getID())){
					for (CamerItem cameritem : camernav.getCamercategory().getListCamerItem()) {
						if(!Utils.notEmpty(SaveData.getBubble(EditImage.this, cameritem.getXmlurl()))){
							SaveData.setBubble(EditImage.this, cameritem.getXmlurl(), "　");
						}
					}
				}
			}
		}
		// FileCache must exist before initview, because addViews decodes the photo through it
		// straight away.
		fileCache=new FileCache(this);
		initview();
	}

	/**
	 * Shows PromptPage once: the flag is cleared before the activity starts, so a later onCreate
	 * does not show it again.
	 */
	private void starPrompt(){
		if(SaveData.isFirstLogin(this)){
			SaveData.setFirstLogin(this);
			Intent prompt=new Intent(this,PromptPage.class);
			startActivity(prompt);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first, because starPrompt may start another activity and initview,
		// reached later through getlistc, looks up views in this layout.
		setContentView(R.layout.activity_edit_image);
		starPrompt();
		setyoptions();
		// Screen metrics come from SaveData rather than the display and are set before getlistc,
		// so they are ready before any layer is placed.
		ScreenInformationBean s=SaveData.getScreenInformation(this);
		width=s.getWidthScreen();
		height=s.getHeightScreen();
		density=s.getDensityScreen();
		// This may finish synchronously from the cache or later from the HTTP callback; either way
		// initview runs only after listCamernav is set.
		getlistc();
	}
	/**
	 * Resets all four bottom icons to their white drawables; each button handler then marks its
	 * own icon with the red drawable.
	 */
	private void settextcolorwhite(){
		filter.setImageResource(R.drawable.lvjing_white);
		chartlet.setImageResource(R.drawable.tietu_white);
		read.setImageResource(R.drawable.du_white);
		bubble.setImageResource(R.drawable.qipao_white);
	}
	/**
	 * Binds the bottom bar, both lists and the cover layer, shows the photo and opens the chartlet
	 * list as the default panel. Click listeners are attached only here, so the buttons do nothing
	 * before the catalogue loads.
	 */
	private void initview() {

		close=findViewById(R.id.close);
		close.setOnClickListener(this);
		bv = findViewById(R.id.browseView1);
		confirm = findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		chartlet=findViewById(R.id.chartlet);
		chartlet.setOnClickListener(this);
		filter=findViewById(R.id.filter);
		filter.setOnClickListener(this);
		read=findViewById(R.id.read);
		read.setOnClickListener(this);
		FeatureList=findViewById(R.id.FeatureList);
		petswitch=findViewById(R.id.petswitch);
		bubble=findViewById(R.id.bubble);
		bubble.setOnClickListener(this);
		pcoverup=findViewById(R.id.pcoverup);
		camera_bottom=findViewById(R.id.camera_bottom);

		addViews(0, null);
		LoadChartlet();
	}
	/**
	 * Decodes the photo cached under the key "aaaa" into bm, the unfiltered original, and shows
	 * it; processImageTask reads the same key, so every filter starts from this photo.
	 */
	public void addViews(int isAlbum, Uri uri) {
		bm = BitmapHelper.decodeFile( fileCache. getFile("aaaa"),null);
		bv.setImageBitmap(bm);
	}
	//按宽高比例分别缩放图片
	Bitmap scaleXY(Bitmap bitmap ,float scaleWidth,float scaleHeight){
		// Each axis is scaled on its own: a 200x100 bitmap with factors 0.5 and 2 becomes 100x200.
		// createBitmap with filtering on smooths the result, and the source bitmap is left as it
		// was.
		int bmpWidth=bitmap.getWidth();
		int bmpHeight=bitmap.getHeight();
		Matrix matrix=new Matrix();
		matrix.postScale(scaleWidth,scaleHeight);
		Bitmap resizeBmp=Bitmap.createBitmap(bitmap,0,0,bmpWidth,bmpHeight,matrix,true);
		return resizeBmp;
	}
	/**
	 * 按比例缩放图片
	 * 
	 * @param bitmap 原图
	 * @param scale 比例
	 * @return 新的bitmap
	 */
	Bitmap scaleXY(Bitmap bitmap ,float scale){
		// Same as the two-factor version with one factor on both axes, so scale 1.5 turns 400x300
		// into 600x450; the starting values of 1 only pass the factor through.
		int bmpWidth=bitmap.getWidth();
		int bmpHeight=bitmap.getHeight();
		float scaleWidth=1;
		float scaleHeight=1;
		scaleWidth*=scale;
		scaleHeight*=scale;
		Matrix matrix=new Matrix();
		matrix.postScale(scaleWidth,scaleHeight);
		Bitmap resizeBmp=Bitmap.createBitmap(bitmap,0,0,bmpWidth,bmpHeight,matrix,true);
		return resizeBmp;
	}

	/**
	 * Shows the filter list. Two adapters are built from the same fixed entries:
	 * imageFilterAdapter is the one the list shows and highlights, and filterAdapter only serves
	 * getItem. Both hold the same order, so a position picks the same filter in either.
	 */
	private void LoadImageFilter() {
		final ImageFilterAdapter filterAdapter = new ImageFilterAdapter(EditImage.this);
		filterAdapter.setPosition(filterindex);
		final ImageFilterAdapter imageFilterAdapter = new ImageFilterAdapter(EditImage.this);
		FeatureList.setAdapter(imageFilterAdapter);
		FeatureList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the chosen position, then redraws the list so the pitchon marker moves to
				// that row.
				filterindex=position;
				imageFilterAdapter.setPosition(position);
				imageFilterAdapter.notifyDataSetChanged();
				try {
					// Position 0 holds a null filter and positions past the end also give null;
					// both restore the original bm instead of starting a task.
					IImageFilter filter = (IImageFilter) filterAdapter.getItem(position);
					if (filter != null) {
						// Each pick starts a new background task on the original photo, so filters
						// never stack: choosing entry 3 after entry 2 shows only entry 3's effect.
						processImageTask pTask = new processImageTask(EditImage.this, filter);
						pTask.execute();
					} else {
						bv.setImageBitmap(bm);
					}

				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Only one of the two bottom lists is visible at a time; the pet list replaces the feature
	 * list while a pet is chosen, and the back entry at row 0 swaps them back.
	 */
	private void showPetList(){
		FeatureList.setVisibility(View.GONE);
		petswitch.setVisibility(View.VISIBLE);
	}
	private void showFeatureList(){
		FeatureList.setVisibility(View.VISIBLE);
		petswitch.setVisibility(View.GONE);
	}
	/**
	 * 宠物列表
	 */
	List<PetBean> lstpet;
	/**
	 * 当前选中的宠物
	 */
	PetBean pet;
	
	/**
	 * Shows the read list. A tap needs a logged-in user and a pet list, or else a popup asks the
	 * user to log in or complete the pet data. With both present, an entry with an empty url opens
	 * the pet list, and any other entry builds a read layer from cached or fetched XML.
	 */
	private void LoadRead() {
		final ReadAdapter readAdapter = new ReadAdapter(EditImage.this);
		readAdapter.setPosition(readindex);
		FeatureList.setAdapter(readAdapter);
		FeatureList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int itemPosition, long id) {
				// A non-empty user id counts as logged in.
				if(Utils.notEmpty(LoginUtil.getUserId(EditImage.this))){
					if(LoginUtil.getlistPet(EditImage.this)!=null){
						// Rebuilds options, the RGB_565 set without rounded corners, before any
						// layer image is loaded. The thumbnails keep the rounded thumbnailOptions.
						setfoptions();
						// The switch entry has an empty XmlUrl, and any entry whose url is empty
						// opens the pet list instead of a layer.
						final String url=readAdapter.getReadArray().get(itemPosition).XmlUrl;
						if(url.equals("")){
							showPetList();
							final PetListAdapter petAdapter=new PetListAdapter(EditImage.this);
							// Row 0 of the pet list is a null entry that acts as the back button,
							// so pet i sits at row i+1 and the highlight is petwz+1.
							final List<PetBean> listpet=new ArrayList<PetBean>();
							listpet.add(null);
							listpet.addAll(lstpet);
							petAdapter.setPosition(petwz+1);
							petAdapter.setaddListpetinfo(listpet,imageLoader,thumbnailOptions);
							petswitch.setAdapter(petAdapter);
							petswitch.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The back entry changes only list visibility; petwz and any
									// read layer stay as they were.
									if(position==0){
										showFeatureList();
									}else{
										// Tapping row 3 selects lstpet.get(2) and sets petwz to 2,
										// which the per-pet lookups in addRead then use.
										petwz=position-1;
										petAdapter.setPosition(position);
										pet=lstpet.get(position-1);
										petAdapter.notifyDataSetChanged();
										// If a read item is active, its cached XML is rebuilt with
										// position -3, which replaces the layer for the new pet
										// without toggling the item's selection.
										if(rposition>-1){
											String xml= SaveData.getread(EditImage.this, readAdapter.getReadArray().get(rposition).XmlUrl);
											if(Utils.notEmpty(xml.trim())&&!xml.trim().equals("　")){
												addRead(xml,readAdapter,-3);
											}
										}
									}

								}
							});
						}else{
							// rposition remembers the last tapped read item so that a pet switch
							// can rebuild it; it is set before the code knows whether the XML is
							// cached.
							rposition=itemPosition;
							String xml= SaveData.getread(EditImage.this, url);
							// A trimmed cache value that is blank or the full-width-space
							// placeholder means the XML was never stored, so the server is asked
							// instead.
							if(Utils.notEmpty(xml.trim())&&!xml.trim().equals("　")){
								addRead(xml,readAdapter,itemPosition);
							}else{
								String postjson = "{\"did\":\"" + url + "\",\"sendtime\":\""+DateUtil.getservertime(EditImage.this)+"\"}";
								// The response is stored under the item's url before the layer is
								// built, so the next tap on the same item skips the request.
								HttpRequest.HttpPost("camera/getdetailxml", postjson, new GetDataHandler() {
									@Override
									public void onSuccess(Object obj) {
										super.onSuccess(obj);
										String xmlResponse=(String) obj;
										SaveData.setread(EditImage.this, url,xmlResponse);
										addRead(xmlResponse,readAdapter,itemPosition);

									}

									@Override
									public void onFailure(Object obj) {
										super.onFailure(obj);
									}
								}, EditImage.this);
							}
						}

					}else{
						PopupWindowShow.islogin(EditImage.this, "未完善宠物资料，无法读取信息。", "前去完善", "取消");
					}
				}else{
					PopupWindowShow.islogin(EditImage.this, "使用此功能需要读取主人、宠物的资料，所以请先登录", "前去登录", "取消");
				}
			}
		});
	}

	/**
	 * 添加读取图层
	 */
	private void addRead(String xmlResponse,ReadAdapter readAdapter,int position) {
		// Parsing comes before any early return, so mitemtesource holds the last XML passed in
		// even when nothing is drawn.
		mitemtesource=WeatherParserByPull.getResourceData(StreamTools.stringToInputStream(xmlResponse));
		// Position -3 comes from a pet switch: the old read layer is removed and a new one is
		// built without touching readindex or the adapter's highlight.
		if(position==-3){
			if (layers.size()>0) {
				for (View v : layers) {
					if(v.getTag().equals("读取")){
						pcoverup.removeView(v);
					}
				}
			}
		}else if( position==-1){
			// Position -1 draws nothing and leaves the current read layer in place.
			return;
		}else{
			// All layers tagged "读取" are detached from pcoverup before a new one is added, so at
			// most one read layer is on screen. Every view in layers carries a tag, which
			// getTag().equals relies on.
			if (layers.size()>0) {
				for (View v : layers) {
					if(v.getTag().equals("读取")){
						pcoverup.removeView(v);
					}
				}
			}
			// getItem returns the position itself, so this compares positions: tapping the
			// highlighted item again removes its layer, clears the highlight and rposition, and
			// returns.
			if(readindex==(Integer) readAdapter.getItem(position)){
				readAdapter.setPosition(-1);
				readAdapter.notifyDataSetChanged();
				rposition=-1;
				return;
			}else{
				readindex=(Integer) readAdapter.getItem(position);
				readAdapter.setPosition(position);
				readAdapter.notifyDataSetChanged();
			}
		}
		// The read layer inflates test_image_view2, and its root gets the tag "读取" so that later
		// calls can find it and detach it.
		View mRoot = LayoutInflater.from(this).inflate(
				R.layout.test_image_view2, null);
		mRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the root resets every frame and hides the chartlet handle;
				// returning false lets the event carry on to other handlers.
				clear();
				return false;
			}
		});
		mRoot.setTag("读取");
		rendPushView = mRoot.findViewById(R.id.push_view);
		// The read handle stays hidden, yet it is still sized, placed and passed to the listeners
		// below.
		rendPushView.setVisibility(View.GONE);
		rendView= mRoot.findViewById(R.id.view);
		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rendPushView
				.getLayoutParams();
		final FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) rendView
				.getLayoutParams();
		// The handle listener resizes rendView and is given the other kinds' bodies, handles and
		// indexes; setType(1) and setIsscale(false) set it up for the read kind.
		ReadpushBtnTouchListener=new PushBtnTouchListener(rendView);
		ReadpushBtnTouchListener.setContext(EditImage.this);
		ReadpushBtnTouchListener.setBubbleindex(bubbleindex);
		ReadpushBtnTouchListener.setChartletindex(chartletindex);
		ReadpushBtnTouchListener.setReadindex(readindex);
		ReadpushBtnTouchListener.setmView1(chartletView);
		ReadpushBtnTouchListener.setmView2(bubbleView);
		ReadpushBtnTouchListener.setChartletPushView(chartletPushView);
		ReadpushBtnTouchListener.setBubblePushView(bubblePushView);
		ReadpushBtnTouchListener.setRendPushView(rendPushView);
		ReadpushBtnTouchListener.setType(1);
		ReadpushBtnTouchListener.setIsscale(false);
		rendPushView.setOnTouchListener(ReadpushBtnTouchListener);

		// Unlike the handle listener, the body listener also receives the screen width, height and
		// density.
		ReadviewOnTouchListener=new ViewOnTouchListener(rendPushView);
		ReadviewOnTouchListener.setContext(EditImage.this);
		ReadviewOnTouchListener.setBubbleindex(bubbleindex);
		ReadviewOnTouchListener.setChartletindex(chartletindex);
		ReadviewOnTouchListener.setReadindex(readindex);
		ReadviewOnTouchListener.setWidth(width);
		ReadviewOnTouchListener.setDensity(density);
		ReadviewOnTouchListener.setHeight(height);
		ReadviewOnTouchListener.setmView1(chartletView);
		ReadviewOnTouchListener.setmView2(bubbleView);
		ReadviewOnTouchListener.setChartletPushView(chartletPushView);
		ReadviewOnTouchListener.setBubblePushView(bubblePushView);
		ReadviewOnTouchListener.setRendPushView(rendPushView);
		ReadviewOnTouchListener.setType(1);
		rendView.setOnTouchListener(ReadviewOnTouchListener);

		// Centres the body across the screen and within the height left after 125*density. With
		// width 1080 (scale 1.6875), height 1920, density 3 and a 400x300 item, the body is
		// 675x506, leftMargin is 540-337=203 and topMargin is 1545/2-253=519.
		FrameLayout.LayoutParams mViewlp = new FrameLayout.LayoutParams(
				(int) (mitemtesource.getWidth() * getScale()),
				(int) (mitemtesource.getHeight() * getScale()));
		mViewlp.leftMargin = width / 2
				- (int) (mitemtesource.getWidth() * getScale()) / 2;
		mViewlp.topMargin = (int) (height - 125 * density) / 2
				- (int) (mitemtesource.getHeight() * getScale()) / 2;

		// getpushviewpoint offsets the 30dp handle so that its centre lands on the body's
		// bottom-right corner: with the numbers above and a 90-pixel handle, leftMargin is
		// 203+630=833 and topMargin is 519+461=980.
		FrameLayout.LayoutParams mPushViewlp = new FrameLayout.LayoutParams(
				(int) (30 * density), (int) (30 * density));
		mPushViewlp.leftMargin = width
				/ 2
				- (int) (mitemtesource.getWidth() * getScale())
				/ 2
				+ getpushviewpoint((int) (mitemtesource.getWidth() * getScale()),
						(int) (mitemtesource.getHeight() * getScale()),
						(int) (30 * density), (int) (30 * density)).getX();

		mPushViewlp.topMargin = (int) (height - 125 * density)
				/ 2
				- (int) (mitemtesource.getHeight() * getScale())
				/ 2
				+ getpushviewpoint((int) (mitemtesource.getWidth() * getScale()),
						(int) (mitemtesource.getHeight() * getScale()),
						(int) (30 * density), (int) (30 * density)).getY();

		rendView.setLayoutParams(mViewlp);

		// The background image fills the body, and text and image resources are added after it so
		// that they draw on top.
		android.widget.RelativeLayout.LayoutParams _bglp = new android.widget.RelativeLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
		ImageView _bgimg = new ImageView(EditImage.this);
		_bgimg.setLayoutParams(_bglp);
		rendView.addView(_bgimg);
		// 图片加载
		try {
			ImageLoaderConfiguration configuration_0 = ImageLoaderConfiguration
					.createDefault(EditImage.this);
			// The ImageLoader singleton is initialised with default settings here, as in every add
			// method and adapter row, before an image is displayed.
			ImageLoader.getInstance().init(configuration_0);
			if (imageLoader != null) {
				imageLoader.displayImage(mitemtesource.getMaskpic(),
						_bgimg, options);
			}
		} catch (Exception e) {
			e.getMessage();
		}
		// Each resource is placed in 640-wide design units scaled by getScale; text resources
		// become TextViews, image resources become ImageViews, and other kinds are skipped.
		for (baseResource resource : mitemtesource.getListR()) {
			if(resource instanceof TextResource){
				TextView _txt=new TextView(EditImage.this);
				android.widget.RelativeLayout.LayoutParams _txtlp = new android.widget.RelativeLayout.LayoutParams(
						(int)(((TextResource)resource).get_width()*getScale()), (int)(((TextResource)resource).get_height()*getScale()));
				_txtlp.leftMargin=(int)(((TextResource)resource).getXPos()*getScale());
				_txtlp.topMargin=(int)(((TextResource)resource).getYPos()*getScale());
				_txt.setLayoutParams(_txtlp);
				// The font size is converted and then reduced by one: fontSize 24 at density 3 and
				// scale 1.6875 gives 24/3*1.6875-1 = 12.5, in scaled pixels by default.
				_txt.setTextSize(((TextResource)resource).get_fontSize()/density*getScale()-1);
				int boxWidth=((TextResource)resource).get_width();
				int fontSize=((TextResource)resource).get_fontSize();
				// Characters per line times number of lines, in integer math, as the bubble's
				// limit below: width 400, height 100 and fontSize 24 give 400/24 = 16 and
				// 100/25 = 4, so 64 characters. A box lower than fontSize+1 still holds one line.
				int txtmax=boxWidth/fontSize*Math.max(1,((TextResource)resource).get_height()/(fontSize+1));
				// An alignment code other than C, L or R leaves the TextView's default gravity.
				if(((TextResource)resource).getTxtalign().equals("C")){
					_txt.setGravity(Gravity.CENTER);
				}else if(((TextResource)resource).getTxtalign().equals("L")){
					_txt.setGravity(Gravity.LEFT);
				}else if(((TextResource)resource).getTxtalign().equals("R")){
					_txt.setGravity(Gravity.RIGHT);
				}
				String strcolor=((TextResource)resource).get_fontColor();
				Log.i(tag, "strcolor==>"+strcolor);
				// The colour is "r,g,b" in decimal, so "255,0,0" gives opaque red; a malformed
				// value is swallowed here and the text keeps its default colour.
				if(Utils.notEmpty(strcolor)){
					try{
						int r =Integer.parseInt(strcolor.split(",")[0]);
						int g = Integer.parseInt(strcolor.split(",")[1]);
						int b = Integer.parseInt(strcolor.split(",")[2]);
						int color=Color.argb(255, r, g, b);
						_txt.setTextColor(color);
					}catch(Exception e){}
				}else{
					_txt.setTextColor(Color.BLACK);
				}
				if( Utils.notEmpty(((TextResource)resource).getTxtValue())){
					String laststr=((TextResource)resource).getTxtValue();
					// The text is wrapped in braces for getcutout. Each returned piece is turned
					// back into a key by cutout, the "[{" and "}]" markers are stripped, and the
					// key's occurrences are replaced with what analysisstr returns for it.
					ArrayList<String> analysisbefore = FunctionConversion.getcutout("{"+laststr+"}");
					if(analysisbefore.size()>0){
						for (String _cut : analysisbefore) {
							String _mstr=FunctionConversion.cutout("{"+_cut+"}");
							String analysisafter=FunctionConversion.analysisstr(EditImage.this, _mstr,_txt);
							laststr=laststr.replace("[{", "");
							laststr=laststr.replace("}]", "");
							laststr=laststr.replace(_mstr, analysisafter);
							Log.i(tag, "laststr===>"+laststr);
						}
					}
					if(Utils.notEmpty(laststr)){
						// Text of txtmax characters or more is cut to txtmax characters plus
						// "...": with a limit of 64, both a 64-character and a 70-character text
						// show their first 64 characters followed by the dots.
						if(laststr.length()>=txtmax){
							_txt.setText(laststr.substring(0,txtmax)+"...");
						}else{
							_txt.setText(laststr);
						}
					}
				}
				rendView.addView(_txt);
			}else if(resource instanceof ImageResource){
				// The mask picture value is run through cutout to see whether it names a key; an
				// empty result means the raw value is used as the address.
				String analysisbefore = FunctionConversion.cutout("{"+((ImageResource) resource).getMaskpic()+"}");
				final ImageView _img = new ImageView(EditImage.this);
				String imgurl;
				if(Utils.notEmpty(analysisbefore)){
					// Two keys request a per-pet picture from the server for the pet at petwz and
					// show it when the reply's code field is "1000"; the normal address handling
					// below still runs for these keys too.
					if("S-pet2chinatype_p_petID".equals(analysisbefore)){
						// petwz indexes LoginUtil's pet list, so it must be in range for the
						// current list.
						String postjson = "{\"sendtime\": \""+DateUtil.getservertime(this)+"\"," 
								+"\"fname\": \"pet2chinatype\","
								+ "\"fparams\": "
								+ "{\"petID\": \""+LoginUtil.getlistPet(EditImage.this).get(petwz).getPetid()+"\"}"
								+ "}" ;
						HttpRequest.HttpPost("server/serverimg", postjson, new GetDataHandler(){
							@Override
							public void onSuccess(Object obj) {
								super.onSuccess(obj);
								String jsonResponse=(String) obj;
								JSONObject is_success_data_json= JSON.parseObject(jsonResponse);
								if(is_success_data_json.getString("code").equals("1000")){
									JSONObject str_data_json= JSON.parseObject(is_success_data_json.getString("content"));
									imageLoader.displayImage("http://images.example:4869/"+
											str_data_json.getString("img"), _img, options);
								}
							}
							@Override
							public void onFailure(Object obj) {
								super.onFailure(obj);
							}
						}, this);
					}else if("S-dream_p_petID".equals(analysisbefore)){
						String postjson = "{\"sendtime\": \""+DateUtil.getservertime(this)+"\"," 
								+"\"fname\": \"dream\","
								+ "\"fparams\": "
								+ "{\"petID\": \""+LoginUtil.getlistPet(EditImage.this).get(petwz).getPetid()+"\"}"
								+ "}" ;
						HttpRequest.HttpPost("server/serverimg", postjson, new GetDataHandler(){
							@Override
							public void onSuccess(Object obj) {
								super.onSuccess(obj);
								String jsonResponse=(String) obj;
								JSONObject is_success_data_json= JSON.parseObject(jsonResponse);
								if(is_success_data_json.getString("code").equals("1000")){
									JSONObject str_data_json= JSON.parseObject(is_success_data_json.getString("content"));
									imageLoader.displayImage("http://images.example:4869/"+
											str_data_json.getString("img"), _img, options);
								}
							}
							@Override
							public void onFailure(Object obj) {
								super.onFailure(obj);
							}
						}, this);
					}else if("L-pet2img_p_petType".equals(analysisbefore)){
						// This key skips the resource entirely, and no view is added for it.
						continue;
					}
					// A value containing "http:" keeps the raw mask picture; otherwise the result
					// of analysisstr for the key is appended to the image server's base address.
					if(analysisbefore.contains("http:")){
						imgurl=((ImageResource) resource).getMaskpic();
					}else{
						imgurl="http://images.example:4869/"+FunctionConversion.analysisstr(EditImage.this, analysisbefore,_img);
					}
				}else{
					imgurl=((ImageResource) resource).getMaskpic();
				}
				// CENTER_CROP fills the scaled box without distortion and crops whichever side
				// overflows.
				_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				android.widget.RelativeLayout.LayoutParams _imglp = new android.widget.RelativeLayout.LayoutParams(
						(int)(((ImageResource)resource).get_width()*getScale()), (int)(((ImageResource)resource).get_height()*getScale()));
				_imglp.leftMargin=(int)(((ImageResource)resource).getXPos()*getScale());
				_imglp.topMargin=(int)(((ImageResource)resource).getYPos()*getScale());
				_img.setLayoutParams(_imglp);
				rendView.addView(_img);
				// 图片加载
				if (imageLoader != null) {
					imageLoader.displayImage(imgurl,
							_img, options);
				}
				if("http://images.example:4869/aedd38dc64d3eb5b3faeeb5f043a6f53?f=png".equals(imgurl)){
					ImageLoaderConfiguration configuration_0;
					configuration_0 = ImageLoaderConfiguration
							.createDefault(EditImage.this);
					ImageLoader.getInstance().init(configuration_0);
				}
			}
		}
		// The handle gets its drawable and position only after all children are added, and the
		// body gets the baibiank frame that clear later removes.
		rendPushView.setImageResource(R.drawable.kongzhi2);
		rendPushView.setLayoutParams(mPushViewlp);
		rendView.setBackgroundResource(R.drawable.baibiank);
		// The other kinds' listeners were given the old read body when they were built, so they
		// are pointed at the new rendView and the current indexes; the null checks skip kinds
		// never added.
		if(BubbleviewOnTouchListener!=null){
			BubbleviewOnTouchListener.setBubbleindex(bubbleindex);
			BubbleviewOnTouchListener.setChartletindex(chartletindex);
			BubbleviewOnTouchListener.setReadindex(readindex);
			BubbleviewOnTouchListener.setmView1(chartletView);
			BubbleviewOnTouchListener.setmView2(rendView);
		}
		if(ChartletviewOnTouchListener!=null){
			ChartletviewOnTouchListener.setBubbleindex(bubbleindex);
			ChartletviewOnTouchListener.setChartletindex(chartletindex);
			ChartletviewOnTouchListener.setReadindex(readindex);
			ChartletviewOnTouchListener.setmView1(rendView);
			ChartletviewOnTouchListener.setmView2(bubbleView);
		}
		if(BubblepushBtnTouchListener!=null){
			BubblepushBtnTouchListener.setBubbleindex(bubbleindex);
			BubblepushBtnTouchListener.setChartletindex(chartletindex);
			BubblepushBtnTouchListener.setReadindex(readindex);
			BubblepushBtnTouchListener.setmView1(chartletView);
			BubblepushBtnTouchListener.setmView2(rendView);
		}
		if(ChartletpushBtnTouchListener!=null){
			ChartletpushBtnTouchListener.setBubbleindex(bubbleindex);
			ChartletpushBtnTouchListener.setChartletindex(chartletindex);
			ChartletpushBtnTouchListener.setReadindex(readindex);
			ChartletpushBtnTouchListener.setmView1(rendView);
			ChartletpushBtnTouchListener.setmView2(bubbleView);
		}
		// The root is kept in layers for later tag lookups and added to pcoverup last, so it draws
		// above any earlier layer.
		layers.add(mRoot);
		pcoverup.addView(mRoot);
	}
	/**
	 * 气泡功能
	 */
	private void LoadBubble() {
		// Shows the bubble list; an entry with an empty url is ignored on tap, and any other entry
		// builds a bubble layer from cached or fetched XML.
		final BubbleAdapter bubbleAdapter = new BubbleAdapter(EditImage.this);
		bubbleAdapter.setPosition(bubbleindex);
		FeatureList.setAdapter(bubbleAdapter);
		FeatureList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final String url=bubbleAdapter.getBubbleArray().get(position).XmlUrl;
				// Layer images use options, so they are rebuilt before anything loads.
				setfoptions();
				if(!url.equals("")){
					String xml= SaveData.getBubble(EditImage.this, url);
					if(Utils.notEmpty(xml.trim())&&!xml.trim().equals("　")){
						addBubble(xml,position,bubbleAdapter);
					}else{
						String postjson = "{\"did\":\"" + url + "\",\"sendtime\":\""+DateUtil.getservertime(EditImage.this)+"\"}";
						HttpRequest.HttpPost("camera/getdetailxml", postjson, new GetDataHandler() {
							@Override
							public void onSuccess(Object obj) {
								super.onSuccess(obj);
								String xmlResponse=(String) obj;
								SaveData.setBubble(EditImage.this, url, xmlResponse);
								addBubble(xmlResponse,position,bubbleAdapter);
							}

							@Override
							public void onFailure(Object obj) {
								super.onFailure(obj);
							}
						}, EditImage.this);
					}
				}
			}
		});
	}
	/**
	 * Builds the bubble layer: an image from the item's mask picture with an EditText over the
	 * first resource, sized, aligned and coloured from it. Any old bubble layer is removed first,
	 * and tapping the selected item again only removes it. The first resource must be a
	 * TextResource, because it is cast without a check.
	 */
	private void addBubble(String xmlResponse,int position,BubbleAdapter bubbleAdapter){
		mitemtesource=WeatherParserByPull.getResourceData(StreamTools.stringToInputStream(xmlResponse));
		if (layers.size() > 0) {
			for (View v : layers) {
				if(v.getTag().equals("气泡")){
					pcoverup.removeView(v);
				}
			}
		}
		// Here bubbleindex goes back to -1 on the toggle, so a third tap on the same item adds the
		// layer again.
		if(bubbleindex==(Integer) bubbleAdapter.getItem(position)){
			bubbleAdapter.setPosition(-1);
			bubbleAdapter.notifyDataSetChanged();
			bubbleindex=-1;
			return;
		}else{
			bubbleindex=(Integer) bubbleAdapter.getItem(position);
			bubbleAdapter.setPosition(position);
			bubbleAdapter.notifyDataSetChanged();
		}
		View mRoot = LayoutInflater.from(this).inflate(
				R.layout.test_image_view1, null);
		mRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clear();
				return false;
			}
		});
		mRoot.setTag("气泡");
		bubblePushView = mRoot.findViewById(R.id.push_view);
		bubblePushView.setVisibility(View.GONE);
		// The EditText is where the user types the bubble text, and imView behind it shows the
		// mask picture.
		final EditText etView = mRoot.findViewById(R.id.etview);
		final	ImageView imView = mRoot.findViewById(R.id.imview);
		bubbleView= mRoot.findViewById(R.id.view);
		FrameLayout.LayoutParams mViewlp = new FrameLayout.LayoutParams(
				(int) (mitemtesource.getWidth()*getScale()), (int) (mitemtesource.getHeight()*getScale()));
		mViewlp.leftMargin = width / 2 - (int) (mitemtesource.getWidth()*getScale())/2;
		mViewlp.topMargin  = (int) (height-125*density) / 2 - (int) (mitemtesource.getHeight()*getScale()) / 2;
		bubbleView.setLayoutParams(mViewlp);
		bubbleView.setBackgroundResource(R.drawable.baibiank);
		// 图片加载
		try {
			ImageLoaderConfiguration configuration_0 = ImageLoaderConfiguration
					.createDefault(EditImage.this);
			ImageLoader.getInstance().init(configuration_0);
			if (imageLoader != null) {
				imageLoader.displayImage(mitemtesource.getMaskpic(),
						imView, options);
			}
		} catch (Exception e) {
			e.getMessage();
		}
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				(int)(mitemtesource.getListR().get(0).get_width()*getScale()), (int)(mitemtesource.getListR().get(0).get_height()*getScale()));
		lp.leftMargin=(int)(mitemtesource.getListR().get(0).getXPos()*getScale());
		lp.topMargin=(int)(mitemtesource.getListR().get(0).getYPos()*getScale());
		etView.setLayoutParams(lp);
		// Same size rule as read text: fontSize 30, density 2 and scale 1 give 30/2*1-1 = 14.
		etView.setTextSize(((TextResource)mitemtesource.getListR().get(0)).get_fontSize()/density*getScale()-1);
		if(((TextResource)mitemtesource.getListR().get(0)).getTxtalign().equals("C")){
			etView.setGravity(Gravity.CENTER);
		}else if(((TextResource)mitemtesource.getListR().get(0)).getTxtalign().equals("L")){
			etView.setGravity(Gravity.LEFT);
		}else if(((TextResource)mitemtesource.getListR().get(0)).getTxtalign().equals("R")){
			etView.setGravity(Gravity.RIGHT);
		}
		String strcolor=((TextResource)mitemtesource.getListR().get(0)).get_fontColor();
		// The colour must be three comma-separated integers; unlike addRead, the parsing here sits
		// in no try block.
		if(Utils.notEmpty(strcolor)){
			int r =Integer.parseInt(strcolor.split(",")[0]);
			int g = Integer.parseInt(strcolor.split(",")[1]);
			int b = Integer.parseInt(strcolor.split(",")[2]);
			int color=Color.argb(255, r, g, b);
			etView.setTextColor(color);
		}else{
			etView.setTextColor(Color.BLACK);
		}
		// maxitem is characters per line times lines, in integer math: width 300, height 120 and
		// fontSize 30 give 300/30 = 10 and 120/31 = 3, so 30 characters; a box lower than
		// fontSize+1 gives 0.
		int maxitem=((TextResource)mitemtesource.getListR().get(0)).get_width()/((TextResource)mitemtesource.getListR().get(0)).get_fontSize()*(((TextResource)mitemtesource.getListR().get(0)).get_height()/(((TextResource)mitemtesource.getListR().get(0)).get_fontSize()+1));
		// LengthFilter caps the typed text at maxitem characters, and long-press is turned off on
		// the next line.
		etView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxitem)});
		etView.setLongClickable(false);
		// The handle listener resizes bubbleView and is set up with setType(2) and
		// setIsscale(false).
		BubblepushBtnTouchListener=new PushBtnTouchListener(bubbleView);
		BubblepushBtnTouchListener.setContext(EditImage.this);
		BubblepushBtnTouchListener.setBubbleindex(bubbleindex);
		BubblepushBtnTouchListener.setChartletindex(chartletindex);
		BubblepushBtnTouchListener.setReadindex(readindex);
		BubblepushBtnTouchListener.setmView1(chartletView);
		BubblepushBtnTouchListener.setmView2(rendView);
		BubblepushBtnTouchListener.setChartletPushView(chartletPushView);
		BubblepushBtnTouchListener.setBubblePushView(bubblePushView);
		BubblepushBtnTouchListener.setRendPushView(rendPushView);
		BubblepushBtnTouchListener.setType(2);
		BubblepushBtnTouchListener.setIsscale(false);
		bubblePushView.setOnTouchListener(BubblepushBtnTouchListener);

		BubbleviewOnTouchListener=new ViewOnTouchListener(bubblePushView);
		BubbleviewOnTouchListener.setContext(EditImage.this);
		BubbleviewOnTouchListener.setBubbleindex(bubbleindex);
		BubbleviewOnTouchListener.setChartletindex(chartletindex);
		BubbleviewOnTouchListener.setReadindex(readindex);
		BubbleviewOnTouchListener.setmView1(chartletView);
		BubbleviewOnTouchListener.setmView2(rendView);
		BubbleviewOnTouchListener.setChartletPushView(chartletPushView);
		BubbleviewOnTouchListener.setBubblePushView(bubblePushView);
		BubbleviewOnTouchListener.setRendPushView(rendPushView);
		BubbleviewOnTouchListener.setType(2);
		BubbleviewOnTouchListener.setWidth(width);
		BubbleviewOnTouchListener.setDensity(density);
		BubbleviewOnTouchListener.setHeight(height);
		bubbleView.setOnTouchListener(BubbleviewOnTouchListener);

		// Once a new bubble body exists, the chartlet and read listeners are repointed to it;
		// chartlet listeners keep the read body in mView1 and the bubble body in mView2, read
		// listeners the chartlet body and the bubble body.
		if(ChartletpushBtnTouchListener!=null){
			ChartletpushBtnTouchListener.setBubbleindex(bubbleindex);
			ChartletpushBtnTouchListener.setChartletindex(chartletindex);
			ChartletpushBtnTouchListener.setReadindex(readindex);
			ChartletpushBtnTouchListener.setmView1(rendView);
			ChartletpushBtnTouchListener.setmView2(bubbleView);
		}
		if(ChartletviewOnTouchListener!=null){
			ChartletviewOnTouchListener.setBubbleindex(bubbleindex);
			ChartletviewOnTouchListener.setChartletindex(chartletindex);
			ChartletviewOnTouchListener.setReadindex(readindex);
			ChartletviewOnTouchListener.setmView1(rendView);
			ChartletviewOnTouchListener.setmView2(bubbleView);
		}
		if(ReadpushBtnTouchListener!=null){
			ReadpushBtnTouchListener.setBubbleindex(bubbleindex);
			ReadpushBtnTouchListener.setChartletindex(chartletindex);
			ReadpushBtnTouchListener.setReadindex(readindex);
			ReadpushBtnTouchListener.setmView1(chartletView);
			ReadpushBtnTouchListener.setmView2(bubbleView);
		}
		if(ReadviewOnTouchListener!=null){
			ReadviewOnTouchListener.setBubbleindex(bubbleindex);
			ReadviewOnTouchListener.setChartletindex(chartletindex);
			ReadviewOnTouchListener.setReadindex(readindex);
			ReadviewOnTouchListener.setmView1(chartletView);
			ReadviewOnTouchListener.setmView2(bubbleView);
		}
		layers.add(mRoot);
		pcoverup.addView(mRoot);	
	}
	/**
	 * 为贴图添加view
	 */
	private void addchartletview(String xmlResponse, int position,ChartletAdapter chartletAdapter) {
		// Parsing comes first; then every chartlet-tagged layer is removed, and a tap on the
		// already selected item stops there with chartletindex back at -1.
		mitemtesource=WeatherParserByPull.getResourceData(StreamTools.stringToInputStream(xmlResponse));
		if (layers.size() > 0) {
			for (View v : layers) {
				if(v.getTag().equals("贴图")){
					pcoverup.removeView(v);
				}
			}
		}
		if(chartletindex==(Integer) chartletAdapter.getItem(position)){
			chartletAdapter.setPosition(-1);
			chartletAdapter.notifyDataSetChanged();
			chartletindex=-1;
			return;
		}else{
			chartletindex=(Integer) chartletAdapter.getItem(position);
			chartletAdapter.setPosition(position);
			chartletAdapter.notifyDataSetChanged();
		}
		// The chartlet layer inflates test_image_view; it is the only kind whose handle is visible
		// from the start and whose handle listener is set to scale.
		View mRoot = LayoutInflater.from(this).inflate(
				R.layout.test_image_view, null);

		mRoot.setTag("贴图");
		mRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clear();
				return false;
			}
		});
		chartletView= mRoot.findViewById(R.id.view);
		chartletView.setBackgroundResource(R.drawable.baibiank);
		chartletPushView = mRoot.findViewById(R.id.push_view);
		chartletPushView.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams chartletViewlp = new FrameLayout.LayoutParams(
				(int) (mitemtesource.getWidth()*getScale()), (int) (mitemtesource.getHeight()*getScale()));
		chartletViewlp.leftMargin = width / 2 - (int) (mitemtesource.getWidth()*getScale())/2;
		chartletViewlp.topMargin  = (int) (height-125*density) / 2 - (int) (mitemtesource.getHeight()*getScale()) / 2;
		chartletView.setLayoutParams(chartletViewlp);
		final FrameLayout.LayoutParams mPushViewlp = new FrameLayout.LayoutParams(
				(int) (30 * density), (int) (30 * density));
		// The handle's top-left sits half a handle (15*density) inside the body's bottom-right
		// corner, which centres the 30dp handle on that corner: 203+675-45 = 833 with the earlier
		// numbers.
		mPushViewlp.leftMargin  =  width / 2 - (int) (mitemtesource.getWidth()*getScale())/2
		+(int) (mitemtesource.getWidth()*getScale()) - (int) (15 * density) ;
		mPushViewlp.topMargin   = (int) (height - 125 * density) / 2 - (int) (mitemtesource.getHeight()*getScale())/2
		+(int) (mitemtesource.getHeight()*getScale()) - (int) (15 * density) ;
		// 图片加载
		try {
			ImageLoaderConfiguration configuration_0 = ImageLoaderConfiguration
					.createDefault(EditImage.this);
			ImageLoader.getInstance().init(configuration_0);
			if (imageLoader != null) {
				// The mask picture is loaded straight into the body view rather than into a child
				// view.
				imageLoader.displayImage(mitemtesource.getMaskpic(),
						chartletView, options);
			}
		} catch (Exception e) {
			e.getMessage();
		}
		chartletPushView.setImageResource(R.drawable.kongzhi);

		chartletPushView.setLayoutParams(mPushViewlp);

		// setType(0) and setIsscale(true) set up the chartlet kind; its listeners see the read
		// body as mView1 and the bubble body as mView2.
		ChartletpushBtnTouchListener=new PushBtnTouchListener(chartletView);
		ChartletpushBtnTouchListener.setContext(EditImage.this);
		ChartletpushBtnTouchListener.setBubbleindex(bubbleindex);
		ChartletpushBtnTouchListener.setChartletindex(chartletindex);
		ChartletpushBtnTouchListener.setReadindex(readindex);
		ChartletpushBtnTouchListener.setmView1(rendView);
		ChartletpushBtnTouchListener.setmView2(bubbleView);
		ChartletpushBtnTouchListener.setType(0);
		ChartletpushBtnTouchListener.setIsscale(true);
		chartletPushView.setOnTouchListener(ChartletpushBtnTouchListener);
		
		ChartletviewOnTouchListener=new ViewOnTouchListener(chartletPushView);
		ChartletviewOnTouchListener.setContext(EditImage.this);
		ChartletviewOnTouchListener.setBubbleindex(bubbleindex);
		ChartletviewOnTouchListener.setChartletPushView(chartletPushView);
		ChartletviewOnTouchListener.setChartletindex(chartletindex);
		ChartletviewOnTouchListener.setReadindex(readindex);
		ChartletviewOnTouchListener.setHeight(height);
		ChartletviewOnTouchListener.setWidth(width);
		ChartletviewOnTouchListener.setDensity(density);
		ChartletviewOnTouchListener.setmView1(rendView);
		ChartletviewOnTouchListener.setmView2(bubbleView);
		ChartletviewOnTouchListener.setType(0);
		chartletView.setOnTouchListener(ChartletviewOnTouchListener);

		// The bubble and read listeners get the new chartlet body and handle, which replace their
		// references to any removed chartlet layer.
		if(BubbleviewOnTouchListener!=null){
			BubbleviewOnTouchListener.setBubbleindex(bubbleindex);
			BubbleviewOnTouchListener.setChartletindex(chartletindex);
			BubbleviewOnTouchListener.setReadindex(readindex);
			BubbleviewOnTouchListener.setmView1(chartletView);
			BubbleviewOnTouchListener.setmView2(rendView);
			BubbleviewOnTouchListener.setChartletPushView(chartletPushView);
		}
		if(BubblepushBtnTouchListener!=null){
			BubblepushBtnTouchListener.setBubbleindex(bubbleindex);
			BubblepushBtnTouchListener.setChartletindex(chartletindex);
			BubblepushBtnTouchListener.setReadindex(readindex);
			BubblepushBtnTouchListener.setmView1(chartletView);
			BubblepushBtnTouchListener.setmView2(rendView);
			BubblepushBtnTouchListener.setChartletPushView(chartletPushView);
		}
		if(ReadpushBtnTouchListener!=null){
			ReadpushBtnTouchListener.setBubbleindex(bubbleindex);
			ReadpushBtnTouchListener.setChartletindex(chartletindex);
			ReadpushBtnTouchListener.setReadindex(readindex);
			ReadpushBtnTouchListener.setmView1(chartletView);
			ReadpushBtnTouchListener.setmView2(bubbleView);
			ReadpushBtnTouchListener.setChartletPushView(chartletPushView);
		}
		if(ReadviewOnTouchListener!=null){
			ReadviewOnTouchListener.setBubbleindex(bubbleindex);
			ReadviewOnTouchListener.setChartletindex(chartletindex);
			ReadviewOnTouchListener.setReadindex(readindex);
			ReadviewOnTouchListener.setmView1(chartletView);
			ReadviewOnTouchListener.setmView2(bubbleView);
			ReadviewOnTouchListener.setChartletPushView(chartletPushView);
		}
		layers.add(mRoot);
		pcoverup.addView(mRoot);
	}
	/**
	 * 显示贴图页面
	 */
	private void LoadChartlet() {
		// Default panel, opened by initview and by the chartlet button; a tap builds a chartlet
		// layer from cached or fetched XML.
		final ChartletAdapter chartletAdapter = new ChartletAdapter(EditImage.this);
		chartletAdapter.setPosition(chartletindex);
		FeatureList.setAdapter(chartletAdapter);
		FeatureList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				setfoptions();
				// The item's Image field holds the catalogue XML url and serves as the cache key.
				final String url=chartletAdapter.getChartletArray().get(position).Image;
				String xml= SaveData.getChartlet(EditImage.this, url);
				// This check does not go through Utils.notEmpty; a trimmed value that is blank or
				// the full-width space means fetch.
				if(xml.trim().equals("")||xml.trim().equals("　")){
					String postjson = "{\"did\":\"" + url + "\",\"sendtime\":\""+DateUtil.getservertime(EditImage.this)+"\"}";
					HttpRequest.HttpPost("camera/getdetailxml", postjson, new GetDataHandler() {

						@Override
						public void onFailure(Object obj) {
							super.onFailure(obj);
						}

						@Override
						public void onSuccess(Object obj) {
							super.onSuccess(obj);
							String xmlResponse=(String) obj;
							SaveData.setChartlet(EditImage.this, url,xmlResponse);
							addchartletview(xmlResponse,position,chartletAdapter);
						}
					}, EditImage.this);
				}else{
					addchartletview(xml,position,chartletAdapter);
				}



			}
		});
	}

	//////////////////////////view转bitmap的方法///////////////////////////(手动测量)
	public Bitmap convertMeasureBitmap(View view) {
		// 指定整个View的缓存宽度
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(),
				View.MeasureSpec.EXACTLY);
		// The width is forced to the current width, and the height may shrink to fit the content
		// but not grow past the current height; no layout pass follows, so the view draws with its
		// present child positions.
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(),
				View.MeasureSpec.AT_MOST);
		view.measure(widthMeasureSpec, heightMeasureSpec);

		// 把一个View转换成图片
		Bitmap cachebmp = convertViewToBitmap(view, view.getMeasuredWidth(),
				view.getMeasuredHeight());
		return cachebmp;
	}

	/**
	 * view 转 Bitmap
	 * 
	 * @param view
	 * @param width 位图宽度
	 * @param height 位图高度
	 * @return 绘制了view的位图
	 */
	public Bitmap convertViewToBitmap(View view, int width,
			int height) {
		Bitmap bitmap;

		// ARGB_8888 keeps transparency, so areas of the view with no content stay transparent in
		// the result.
		bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// The view draws straight onto the new canvas, so its own drawing cache is not involved.
		view.draw(canvas);

		return bitmap;
	}
	/**
	 * Measures the view with no limits, lays it out at its natural size at the origin and returns
	 * its drawing cache; the bitmap belongs to the view's cache rather than being a separate copy.
	 */
	public Bitmap convertViewToBitmap(View view) {
		// Focus and pressed state are cleared first so that their highlights are not drawn into
		// the cache.
		view.clearFocus();
		view.setPressed(false);

		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();

		return cacheBitmap;
	}
	/**
	 * 底部按钮点击处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// clear runs first, so frames and the chartlet handle are reset before the cover layer
			// is captured.
			clear();
			Bitmap snapshot=convertMeasureBitmap(pcoverup);
			FileCache fileCache = new FileCache(EditImage.this);
			// The snapshot goes to the cache key "aaaaa", a different key from the source photo
			// "aaaa", so the original stays available for filtering.
			fileCache.put("aaaaa", snapshot);
			ContentValues localContentValues = new ContentValues();
			// The gallery record points at the cached file's path and declares the MIME type
			// image/jpeg.
			localContentValues.put(MediaStore.Images.Media.DATA,
					fileCache.getFile("aaaaa").toString());
			localContentValues.put(MediaStore.Images.Media.DESCRIPTION,
					"save image ---");
			localContentValues.put(MediaStore.Images.Media.MIME_TYPE,
					"image/jpeg");
			ContentResolver localContentResolver = getContentResolver();
			Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			localContentResolver.insert(localUri, localContentValues);
			Intent lastPhoto=new Intent(EditImage.this, LastPhoto.class);
			startActivity(lastPhoto);

			break;
		case R.id.filter:
			// Every panel button rebuilds the thumbnail options, shows the feature list in place
			// of the pet list and resets the icons, then highlights its own icon before swapping
			// the adapter.
			setyoptions();
			showFeatureList();
			settextcolorwhite();
			filter.setImageResource(R.drawable.lvjing_red);
			LoadImageFilter();
			break;
		case R.id.chartlet:
			setyoptions();
			showFeatureList();
			settextcolorwhite();
			chartlet.setImageResource(R.drawable.tietu_red);
			LoadChartlet();
			break;
		case R.id.read:
			setyoptions();
			showFeatureList();
			// lstpet is loaded before LoadRead because the ReadAdapter constructor checks it to
			// decide whether to add the pet switch entry.
			lstpet=LoginUtil.getlistPet(EditImage.this);
			settextcolorwhite();
			read.setImageResource(R.drawable.du_red);
			LoadRead();
			break;
		case R.id.bubble:
			setyoptions();
			showFeatureList();
			settextcolorwhite();
			bubble.setImageResource(R.drawable.qipao_red);
			LoadBubble();
			break;
		case R.id.close:
			// Closing asks for confirmation through the same popup that the back key shows.
			PopupWindowShow.showWhethertoshutdown(EditImage.this, "是否放弃当前编辑", "继续编辑", "放弃");
			break;

		default:
			break;
		}

	}

	/**
	 * Draws the background and then the foreground at their offsets onto a new ARGB_8888 bitmap
	 * the size of the background, clipping any part outside it. A null background gives null, and
	 * the foreground must not be null.
	 */
	public static Bitmap toConformBitmap(Bitmap background, Bitmap foreground,int backgroundX,int backgroundY,int foregroundX,int foregroundY) {
		if( background == null ) {
			return null;
		}

		int bgWidth = background.getWidth();
		int bgHeight = background.getHeight();
		//create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
		Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newbmp);
		//draw bg into
		cv.drawBitmap(background, backgroundX, backgroundY, null);
		//draw fg into
		cv.drawBitmap(foreground, foregroundX, foregroundY, null);
		//save all clip
		cv.save(Canvas.ALL_SAVE_FLAG);
		//store
		cv.restore();
		return newbmp;
	}

	/**
	 * 添加边框
	 */
	private Bitmap toConformBitmap(Bitmap background) {
		// Copies the bitmap and strokes its four edges with a 4-pixel opaque white line; each line
		// is centred on an edge, so about 2 pixels of the stroke land inside the bitmap.
		if( background == null ) {
			return null;
		}
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setARGB(255, 255, 255, 255);
		paint.setStrokeWidth(4);
		int bgWidth = background.getWidth();
		int bgHeight = background.getHeight();
		Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newbmp);
		//draw bg into
		cv.drawBitmap(background, 0, 0, null);
		cv.drawLine(0, 0, bgWidth, 0, paint);
		cv.drawLine(0, 0, 0, bgHeight, paint); 
		cv.drawLine(bgWidth, 0, bgWidth, bgHeight, paint); 
		cv.drawLine(0, bgHeight, bgWidth, bgHeight, paint); 
		//save all clip
		cv.save(Canvas.ALL_SAVE_FLAG);
		//store
		cv.restore();
		return newbmp;
	}

	// 将Drawable转化为Bitmap
	private Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		// The size comes from the drawable's intrinsic size, so a drawable without one cannot be
		// converted; opaque drawables get RGB_565, and all others get ARGB_8888 to keep alpha.
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// Bounds are set to the full bitmap before drawing, so the drawable fills it whatever its
		// earlier bounds were.
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}
	private Bitmap decodeBitmap(int res) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
		return bitmap;
	}
	// 以640像素宽为基准的缩放比例
	private float getScale() {
		// Layer XML sizes are in a 640-pixel-wide space: a 1080-pixel screen gives 1.6875, and a
		// 720-pixel one gives 1.125.
		return width / 640f;
	}

	/**
	 * 计算拖动view的偏移量
	 * @param mViewW 父类宽度
	 * @param mViewH 父类高度
	 * @param pushViewW 子类宽度
	 * @param pushViewH 子类高度
	 */
	private Point getpushviewpoint(int mViewW,int mViewH,int pushViewW,int pushViewH){
		// Returns the handle's top-left offset from the body's top-left that centres the handle on
		// the body's bottom-right corner: a 675x506 body and a 90x90 handle give (630, 461).
		int x=0,y=0;
		x=mViewW-pushViewW/2;
		y=mViewH-pushViewH/2;

		Point p=new Point(x, y);
		return p;
	}
	/**
	 * Filters the original photo off the UI thread: doInBackground decodes the cached photo again,
	 * runs the filter and returns the bitmap, and onPostExecute shows it on the BrowseView; a null
	 * result leaves the current image.
	 */
	public class processImageTask extends AsyncTask<Void, Void, Bitmap> {
		private IImageFilter filter;
		private Activity activity = null;
		public processImageTask(Activity activity, IImageFilter imageFilter) {
			super();
			this.filter = imageFilter;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			Image img = null;
			try {
				// Decoding fresh from the cache on each run is what keeps filters from stacking on
				// earlier results.
				Bitmap bitmap = BitmapHelper.decodeFile( fileCache. getFile("aaaa"),null);
				img = new Image(bitmap);
				if (filter != null) {
					// process returns a new Image, and copyPixelsFromBuffer is called on it before
					// getImage hands back its bitmap.
					img = filter.process(img);
					img.copyPixelsFromBuffer();
				}
				return img.getImage();
			} catch (Exception e) {
				if (img != null && img.destImage.isRecycled()) {
					img.destImage.recycle();
					img.destImage = null;
					System.gc();
				}
			} finally {
				if (img != null && img.image.isRecycled()) {
					img.image.recycle();
					img.image = null;
					System.gc();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				super.onPostExecute(result);
				bv.setImageBitmap(result);
			}
		}

	}

	/**
	 * Shared by all four adapters: each binds the image, the pitchon marker and the _new badge,
	 * and only ReadAdapter binds switchpet.
	 */
	class ViewHolder {
		ImageView Hitemimage,pitchon,_new;
		TextView switchpet;
	}

	/**
	 * Lists the items of catalogue category 1001. getItem returns the position, which
	 * addchartletview compares with chartletindex, and position marks the highlighted row, with -1
	 * meaning none.
	 */
	public class ChartletAdapter extends BaseAdapter {


		private Context mContext;
		List<ChartletInfo> ChartletArray = new ArrayList<ChartletInfo>();
		private int position = -1;

		public ChartletAdapter(Context c) {
			mContext = c;
			for (Camernav camernav : listCamernav) {
				if("1001".equals(camernav.getID())){
					for (CamerItem cameritem : camernav.getCamercategory().getListCamerItem()) {
						// The catalogue thumbnail goes into Thumbnail and the item's XML url into
						// Image.
						ChartletArray.add(new ChartletInfo(cameritem.getSubnail(), cameritem.getXmlurl()));
					}
				}
			}

		}

		public List<ChartletInfo> getChartletArray() {
			return ChartletArray;
		}

		public void setChartletArray(List<ChartletInfo> chartletArray) {
			ChartletArray = chartletArray;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setListuser() {
		}

		@Override
		public int getCount() {
			return ChartletArray.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ChartletInfo {
			public int ChartletID;// 贴图ID
			public int Chartlet;
			public String Thumbnail;// 缩略图
			public String Image;// 贴图

			public ChartletInfo(int ChartletID, int Chartlet) {
				this.ChartletID = ChartletID;
				this.Chartlet = Chartlet;
			}
			public ChartletInfo(String Thumbnail, String Image) {
				this.Thumbnail = Thumbnail;
				this.Image = Image;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is reused only when the recycled view is a LinearLayout; otherwise
			// feature_list is inflated and its holder is stored in the tag.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.feature_list, null);
				viewHolder = new ViewHolder();
				viewHolder.Hitemimage = convertView
						.findViewById(R.id.image);
				viewHolder.pitchon = convertView
						.findViewById(R.id.pitchon);
				viewHolder._new=convertView
						.findViewById(R.id._new);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final String url = getChartletArray().get(position).Image;
			// The _new badge is hidden once SaveData holds a value for the item, and it is hidden
			// for the selected row.
			String xml=SaveData.getChartlet(EditImage.this, url);
			if(Utils.notEmpty(xml)){
				viewHolder._new.setVisibility(View.GONE);
			}
			if(this.position==position){
				viewHolder._new.setVisibility(View.GONE);
				viewHolder.pitchon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.pitchon.setVisibility(View.INVISIBLE);
			}
			try {
				ImageLoaderConfiguration configuration_0 = ImageLoaderConfiguration
						.createDefault(EditImage.this);
				ImageLoader.getInstance().init(
						configuration_0);
				if (EditImage.this.imageLoader != null) {
					EditImage.this.imageLoader.displayImage(ChartletArray.get(position).Thumbnail, viewHolder.Hitemimage, thumbnailOptions);
				}
			} catch (Exception e) {
				e.getMessage();
			}
			return convertView;
		}


	}
	/**
	 * Lists the items of category 1003, preceded by a pet switch entry with an empty thumbnail and
	 * url when lstpet has more than one pet; that entry shifts every catalogue item down one row.
	 */
	public class ReadAdapter extends BaseAdapter {


		private Context mContext;
		List<ReadArrayInfo> ReadArray = new ArrayList<ReadArrayInfo>();
		private int position = -1;

		public ReadAdapter(Context c) {
			mContext = c;
			if(lstpet!=null&&lstpet.size()>1){
				ReadArray.add(new ReadArrayInfo("", ""));
			}

			for (Camernav camernav : listCamernav) {
				if("1003".equals(camernav.getID())){
					for (CamerItem cameritem : camernav.getCamercategory().getListCamerItem()) {
						ReadArray.add(new ReadArrayInfo(cameritem.getSubnail(), cameritem.getXmlurl()));
					}
				}
			}
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public List<ReadArrayInfo> getReadArray() {
			return ReadArray;
		}

		public void setReadArray(List<ReadArrayInfo> readArray) {
			ReadArray = readArray;
		}

		public void setListuser() {
		}

		@Override
		public int getCount() {
			return ReadArray.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ReadArrayInfo {
			public String Thumbnail;// 缩略图
			public String XmlUrl;// 读取

			public ReadArrayInfo(String Thumbnail, String XmlUrl) {
				this.Thumbnail = Thumbnail;
				this.XmlUrl = XmlUrl;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.feature_list, null);
				viewHolder = new ViewHolder();
				viewHolder.Hitemimage = convertView
						.findViewById(R.id.image);
				viewHolder.pitchon = convertView
						.findViewById(R.id.pitchon);
				viewHolder.switchpet=convertView
						.findViewById(R.id.switchpet);
				viewHolder._new=convertView
						.findViewById(R.id._new);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String xml=SaveData.getread(EditImage.this, ReadArray.get(position).XmlUrl);
			if(Utils.notEmpty(xml)){
				viewHolder._new.setVisibility(View.GONE);
			}
			// The switch entry shows the two-line grey label 切换/宠物 in place of a thumbnail and
			// never shows the pitchon or _new marks.
			if(ReadArray.get(position).Thumbnail.equals("")){
				viewHolder.Hitemimage.setVisibility(View.INVISIBLE);
				viewHolder.switchpet.setVisibility(View.VISIBLE);
				Spanned spanned=Html.fromHtml("<font color=#9F9F9F>切换</font>"+"<br/>"+"<font color=#9F9F9F>宠物</font>");
				viewHolder.switchpet.setText(spanned);
				viewHolder.pitchon.setVisibility(View.INVISIBLE);
				viewHolder._new.setVisibility(View.GONE);
			}else{
				if(this.position==position){
					viewHolder._new.setVisibility(View.GONE);
					viewHolder.pitchon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.pitchon.setVisibility(View.INVISIBLE);
				}
				try {
					ImageLoaderConfiguration configuration_0 = ImageLoaderConfiguration
							.createDefault(EditImage.this);
					ImageLoader.getInstance().init(
							configuration_0);
					if (EditImage.this.imageLoader != null) {
						EditImage.this.imageLoader.displayImage(ReadArray.get(position).Thumbnail, viewHolder.Hitemimage, thumbnailOptions);
					}
				} catch (Exception e) {
					e.getMessage();
				}
			}




			return convertView;
		}


	}
	/**
	 * Lists the items of category 1004; as in the other adapters, getItem returns the position for
	 * the toggle check in addBubble.
	 */
	public class BubbleAdapter extends BaseAdapter {

		private Context mContext;
		private List<BubbleInfo> BubbleArray = new ArrayList<BubbleInfo>();
		private int position = -1;

		public BubbleAdapter(Context c) {
			mContext = c;
			for (Camernav camernav : listCamernav) {
				if("1004".equals(camernav.getID())){
					for (CamerItem cameritem : camernav.getCamercategory().getListCamerItem()) {
						BubbleArray.add(new BubbleInfo(cameritem.getSubnail(), cameritem.getXmlurl()));
					}
				}
			}	
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public List<BubbleInfo> getBubbleArray() {
			return BubbleArray;
		}

		@Override
		public int getCount() {
			return BubbleArray.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		private class BubbleInfo {
			public int BubbleID;// 气泡ID
			public int Bubble;// 气泡
			public String Thumbnail;// 缩略图
			public String XmlUrl;// 气泡

			public BubbleInfo(int BubbleID, int Bubble) {
				this.BubbleID = BubbleID;
				this.Bubble = Bubble;
			}

			public BubbleInfo(String Thumbnail, String XmlUrl) {
				this.Thumbnail = Thumbnail;
				this.XmlUrl = XmlUrl;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.feature_list, null);
				viewHolder = new ViewHolder();
				viewHolder.Hitemimage = convertView
						.findViewById(R.id.image);
				viewHolder.pitchon = convertView
						.findViewById(R.id.pitchon);
				viewHolder._new=convertView
						.findViewById(R.id._new);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String xml=SaveData.getBubble(EditImage.this, BubbleArray.get(position).XmlUrl);
			if(Utils.notEmpty(xml)){
				viewHolder._new.setVisibility(View.GONE);
			}
			try {
				ImageLoaderConfiguration configuration_0 = ImageLoaderConfiguration
						.createDefault(EditImage.this);
				ImageLoader.getInstance().init(
						configuration_0);
				if (imageLoader != null) {
					imageLoader.displayImage(BubbleArray.get(position).Thumbnail, viewHolder.Hitemimage, thumbnailOptions);
				}
			} catch (Exception e) {
				e.getMessage();
			}

			// The pitchon marker follows the position set by addBubble, and the selected row also
			// loses its _new badge.
			if (this.position == position) {
				viewHolder.pitchon.setVisibility(View.VISIBLE);
				viewHolder._new.setVisibility(View.GONE);
			} else {
				viewHolder.pitchon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}


	}
	/**
	 * 美图页面适配器
	 */
	public class ImageFilterAdapter extends BaseAdapter {

		private Context mContext;
		private int position = -1;

		public void setPosition(int position) {
			this.position = position;
		}

		private List<FilterInfo> filterArray = new ArrayList<FilterInfo>();

		/**
		 * Entry 0 pairs the lj_yuantu drawable with a null filter, which restores the original;
		 * nine HslModifyFilter entries follow in order of their constructor argument, from 20 up
		 * to 300.
		 */
		public ImageFilterAdapter(Context c) {
			mContext = c;
			// 把需要用到的滤镜操作类的对象和相应的贴图放到一个对象FilterInfo里面，再把各个Filter的信息放到filterArray中


			filterArray.add(new FilterInfo(R.drawable.lj_yuantu, null));

			filterArray.add(new FilterInfo(R.drawable.hslmodify_filter,
					new HslModifyFilter(20)));
			filterArray.add(new FilterInfo(R.drawable.hslmodify_filter0,
					new HslModifyFilter(40)));
			filterArray.add(new FilterInfo(R.drawable.hslmodify_filter1,
					new HslModifyFilter(60)));
			filterArray.add(new FilterInfo(R.drawable.hslmodify_filter2,
					new HslModifyFilter(80)));
			filterArray.add(new FilterInfo(R.drawable.hslmodify_filter3,
					new HslModifyFilter(100)));
			filterArray.add(new FilterInfo(R.drawable.hslmodify_filter4,
					new HslModifyFilter(150)));
			filterArray.add(new FilterInfo(R.drawable.hslmodify_filter5,
					new HslModifyFilter(200)));
			filterArray.add(new FilterInfo(R.drawable.hslmodify_filter6,
					new HslModifyFilter(250)));
			filterArray.add(new FilterInfo(R.drawable.hslmodify_filter7,
					new HslModifyFilter(300)));

		}

		@Override
		public int getCount() {
			return filterArray.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null, which the click handler treats like entry 0.
			return position < filterArray.size() ? filterArray.get(position).filter
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class FilterInfo {
			public int filterID;
			public IImageFilter filter;

			public FilterInfo(int filterID, IImageFilter filter) {
				this.filterID = filterID;
				this.filter = filter;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.feature_list, null);
				viewHolder = new ViewHolder();
				viewHolder.Hitemimage = convertView
						.findViewById(R.id.image);
				viewHolder.pitchon = convertView
						.findViewById(R.id.pitchon);
				viewHolder._new=convertView
						.findViewById(R.id._new);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (this.position == position) {

				viewHolder.pitchon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.pitchon.setVisibility(View.INVISIBLE);
			}
			// The filters are built in, so the _new badge is always hidden and each thumbnail is a
			// local drawable.
			viewHolder._new.setVisibility(View.GONE);
			viewHolder.Hitemimage.setImageResource(filterArray.get(position).filterID);
			return convertView;
		}


	}

	/** 拦截返回键，弹出是否放弃当前编辑的确认框 */
	// 侦听所有类型的按键事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 单击返回后退键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 仅处理首次按下动作
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				// Only the first down event opens the popup, so holding the key does not stack
				// popups.
				PopupWindowShow.showWhethertoshutdown(EditImage.this, "是否放弃当前编辑", "继续编辑", "放弃");
			}
			// Every back event is consumed, key-up and repeats included, so the activity never
			// gets the default back handling, and leaving goes through the popup.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void clearEdit() {
	}
	//提取中括号内容
	private String extractBracketedContent() {
		String S = "{\"internal_1\": [{\"version\": 4,\"addr\": \"203.0.113.11\"}]}";
		String regex = ".+?\\[(.+?)\\].+?";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(S);
		if (matcher.matches()) {
			String bracketedContent = matcher.group(1);
			System.out.println(bracketedContent);
			return bracketedContent;
		}
		else {
			System.out.println("no matches!!");
			return "";
		}
	}

}
