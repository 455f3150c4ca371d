/*
 * Lets a signed-in user edit their profile (nickname, signature, sex, birthday, city) and an
 * ordered album of up to eight images, then save both to the server. onCreate builds the image
 * options before initView, because initView hands them to the grid adapter. dataSourceList holds
 * every grid tile as a map under the key "lstImgurl", with a trailing "add" tile while fewer than
 * eight images are present. Child activities and the camera or album report back through
 * onActivityResult, which updates the labels and edits dataSourceList. Saving first uploads or
 * reuses each image, then posts the album and, only after that succeeds, posts the profile fields.
 */
package com.sy.momopet.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sy.pet.adapter.UserHeadimgDragGridAdapter;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.CityBean;
import com.sy.pet.databean.ProvinceBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.photoutil.Bimp;
import com.sy.pet.util.CacheManager;
import com.sy.pet.util.Common;
import com.sy.pet.util.ConstellationUtil;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.StreamTools;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.DragGridView;
import com.sy.pet.widget.DragGridView.OnChanageListener;
import com.sy.pet.widget.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ModifyUserInfo extends BaseActivity implements OnClickListener{
	private DragGridView drag_grid;
	private List<ProvinceBean> listprovince;
	private ImageView back;
	private TextView setup,sex ,age,constellation,address;
	private EditText signature,nickname;
	/**
	 * pid and cid are the province and city indexes found by cityName and passed to
	 * CitiesActivity. tappedPosition is the grid index of the last non-add tile tapped.
	 */
	private int pid,cid,tappedPosition;
	private UserBean user;
	private String ucityID,userBirthDay;
	private ArrayList<String> lstImgurl;
	String sdstate,uID;
	/**加载数据 适配*/
	private UserHeadimgDragGridAdapter adapter;
	/**
	 * Shared with the adapter, so every edit to it is followed by setDataSourceList and
	 * notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();
	private static final int PHOTO_PICKED_WITH_DATA = 6;//从相册选取
	private static final int CAMERA_WITH_DATA = 7;//相机拍照
	private FileCache filecache;
	private Uri mOutPutFileUri;
	private String tag="ModifyUserInfo";
	/**
	 * Counts image uploads that succeed during a save.
	 */
	int iData = 0;
	/** 程序进度条 */
	protected LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The starting Intent must carry extras with a "userimg" string list and a "uID" string,
		// because both are read without a null check.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyuserinfo);
		sdstate = Environment.getExternalStorageState();
		user= LoginUtil.getUser(this);
		Bundle extras = getIntent().getExtras();
		lstImgurl=extras.getStringArrayList("userimg");
		//设置图片异步加载适配器
		options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.transition_in_color) // 加载图片时显示的图片
					.showImageForEmptyUri(R.drawable.ic_empty)// 图片地址为空时显示的图片
					.showImageOnFail(R.drawable.loadfigureand) // 加载失败时显示的图片
					.cacheInMemory(true) // 加载后是否在内存中缓存
					.cacheOnDisk(true) // 加载图片后是否在手机的文件系统中缓存
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
					.build();
		uID =extras.getString("uID");
		// initView must run after options is built, since it passes options to the grid adapter.
		initView();
		initDialog();
		//建立本地缓存目录
		filecache = new FileCache(this);
	}
	protected void initDialog(){
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this,R.style.my_dialog);
			loadingDialog.setCancelable(false);
			// While the dialog shows, this listener returns true for every key, so no key reaches
			// the activity; BACK also cancels the dialog.
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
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
	private void initView(){
		// The province list is parsed from an assets XML file. If parsing throws, the error is
		// only printed and listprovince stays null.
		InputStream in = StreamTools.stringToInputStream(Common.readAssetsTXT(this,"provinces.xml"));	
		try {	
			listprovince = Utils.domXmlProvinceBean(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Removes only the first "add" marker from the passed list, so the add tile is rebuilt
		// below in a single place.
		lstImgurl.remove("add");
		// Empty urls are skipped, so each image entry in the grid holds a real string.
		for(int i=0;i<lstImgurl.size();i++){
			if(Utils.notEmpty(lstImgurl.get(i))){
				HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("lstImgurl", lstImgurl.get(i));
				dataSourceList.add(itemHashMap);
			}
		}
		// The add tile is appended only below eight images. With eight urls passed in, no add tile
		// exists, so no more images can be added.
		if(dataSourceList.size()<8){
			HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
			itemHashMap.put("lstImgurl", "add");
			dataSourceList.add(itemHashMap);
		}
		drag_grid = (DragGridView) findViewById(R.id.drag_grid);
		/** 为展示器设置适配器 */
		adapter = new UserHeadimgDragGridAdapter(this,imageLoader,options);
		adapter.setDataSourceList(dataSourceList);
		drag_grid.setAdapter(adapter);
		 /**设置点击监听 */
        drag_grid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            	// The add tile opens the camera and album chooser. Any other tile stores its
            	// position in tappedPosition, which result codes 4 and 5 later edit.
            	if(dataSourceList.get(position).get("lstImgurl").equals("add")){
            		 new PopupWindows(ModifyUserInfo.this,drag_grid);//调用相册和相机窗口
            	}else{
            		tappedPosition=position;
            		PopupWindowShow.showOperationWindow(ModifyUserInfo.this,parent,adapter,position,dataSourceList);
            	}
            	
            }
        });
        /**设置拖拽监听 */
        drag_grid.setOnChangeListener(new OnChanageListener() {

            @Override
            public void onChange(int from, int to) {
                // The drag is applied only when the target is not the last index and the dragged
                // tile is not the last one. This keeps the trailing add tile in place. Example:
                // with [a,b,c,add], dragging 0 to 2 swaps step by step to [b,a,c,add], then
                // [b,c,a,add].
                HashMap<String, Object> temp = dataSourceList.get(from);
                if(dataSourceList.size()>to+1){
                	if(from!=dataSourceList.size()-1){//判断添加按钮
		                if(from<to){
		                    for(int i=from; i<to; i++){
		                        Collections.swap(dataSourceList, i, i+1);
		                    }
		                }else if(from>to){
		                    for(int i=from; i>to; i--){
		                        Collections.swap(dataSourceList, i, i-1);
		                    }
		                }
		                // After the swaps, the dragged map sits at index to. This set keeps it
		                // there.
		                dataSourceList.set(to,temp);
		                adapter.setDataSourceList(dataSourceList);
		                adapter.notifyDataSetChanged();
                	}
                }
            }
        });
        
        
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		age=(TextView)findViewById(R.id.age);
		constellation=(TextView)findViewById(R.id.constellation);
		
		address=(TextView)findViewById(R.id.address);
		sex=(TextView)findViewById(R.id.sex);
		sex.setOnClickListener(this);
		age.setOnClickListener(this);
		address.setOnClickListener(this);
		signature=(EditText)findViewById(R.id.signature);
		nickname=(EditText)findViewById(R.id.nickname);
		setup=(TextView)findViewById(R.id.setup);
		setup.setOnClickListener(this);
		// userBirthDay and ucityID start from the stored user and are replaced by result codes 0
		// and 1. Saving sends these fields, not the ones on user.
		userBirthDay = LoginUtil.getUser(this).getUbirthday();
		try{
			// The birthday is expected in the form "yyyy-MM-dd HH:mm:ss". The part before the
			// space feeds the constellation. A parse failure leaves both labels as they were.
			age.setText(""+DateUtil.getAge(user.getUbirthday()));
			constellation.setText(ConstellationUtil.calculateConstellation(user.getUbirthday().split(" ")[0]));
		}catch(Exception e){
			e.printStackTrace();
		}
		// A stored sex of "0" shows 男 (male), and any other value shows 女 (female). On save, the
		// label text is turned back into "0" or "1".
		sex.setText(user.getUsex().equals("0")?"男":"女");
		nickname.setText(user.getUnickname());
		signature.setText(user.getUdesc());
		ucityID=user.getuCityID();
		// Sets pid and cid as a side effect, so it must run after listprovince is loaded.
		address.setText(cityName());
	}
	/**
	 * Linear search for the city whose ID equals the stored user's city ID, not the edited
	 * ucityID. It returns "province city", or "" if no city matches, in which case pid and cid
	 * keep their earlier values.
	 */
	private String cityName(){
		for(int i=0;i<listprovince.size();i++){
			int j=0;
			for(CityBean city:listprovince.get(i).getCitymessage()){
				if(user.getuCityID().equals(city.getID())){
					pid=i;
					cid=j;
					return listprovince.get(i).getName()+" "+city.getName();	
				}
				j++;
			}
			
		}
		return "";
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			// Back asks for confirmation instead of finishing at once, just as the hardware back
			// key does in dispatchKeyEvent.
			PopupWindowShow.showWhethertoshutdown(this,"放弃对资料的修改？", "继续编辑","放弃");
			break;
		case R.id.setup:
			// Checks run in order: nickname over 12 characters, nickname equal to one of two
			// reserved names, then signature over 50 characters. Only input that passes all three
			// shows the progress dialog and starts the save.
			if(nickname.getText().toString().length()>12){
				PopupWindowShow.showPromptbox(this, "名字不能超过12个字","确定");
			}else{
				if(nickname.getText().toString().equals("摸摸")||nickname.getText().toString().equals("摸摸宠物")){
					PopupWindowShow.showPromptbox(this, "昵称已被占用，请修改","确定");
				}else{
					if(signature.getText().toString().length()>50){
						PopupWindowShow.showPromptbox(this, "签名不能超过50个字","确定");
					}else{
						if(loadingDialog != null && !loadingDialog.isShowing()){
							loadingDialog.show();
						}
						saveuserInfo();
					}
				}
			}

			break;
		case R.id.sex:
			Intent sexI=new Intent(this,SexActivity.class);
			if(Utils.notEmpty(user.getUsex())){
				// The sex, birthday and city screens are seeded from the stored user, not from
				// edits already made in this screen.
				sexI.putExtra("sex", user.getUsex());
			}else{
				sexI.putExtra("sex", "0");
			}
			startActivityForResult(sexI, 2);
			break;
		case R.id.age:
			Intent dateI=new Intent(this,DateActivity.class);
			if(Utils.notEmpty(user.getUbirthday())){
				dateI.putExtra("date", user.getUbirthday());
			}else{
				// A fixed default date is passed when the user has no birthday, in the same format
				// as the stored value.
				dateI.putExtra("date", "2010-11-11 00:00:00");
			}
			startActivityForResult(dateI, 0);
			break;
		case R.id.address:
			Intent addressI=new Intent(this,CitiesActivity.class);
			// The parsed province list is handed over through CacheManager under "City" rather
			// than through the Intent.
			CacheManager.setCache("City", listprovince);
			addressI.putExtra("pid", pid);
			addressI.putExtra("cid", cid);
			addressI.putExtra("CityID", user.getuCityID());
			startActivityForResult(addressI, 1);
			break;
		default:
			break;
		}
	}
	
	public boolean dispatchKeyEvent(KeyEvent event){	
		boolean handled;
		// Every BACK event, both down and up, is consumed, so the activity never finishes through
		// the default back handling. The prompt opens only on the first down event, not on key
		// repeats.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
            	PopupWindowShow.showWhethertoshutdown(this,"放弃对资料的修改？", "继续编辑","放弃");
    		}
			handled=true;	
		}else{
			handled= super.dispatchKeyEvent(event);	
		}
		return handled;	
	}
	/**
	 * 返回结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on. Each request code is then handled by the inner
		// switch.
		switch(resultCode){
		case RESULT_OK:
			switch(requestCode){
			case 0:
				String date=data.getStringExtra("date");
				try{
					// The date is stored before it is parsed, so a date that fails to parse is
					// still saved, even though the labels keep their old text.
					userBirthDay=date;
					age.setText(""+DateUtil.getAge(date));
					constellation.setText(ConstellationUtil.calculateConstellation(date.split(" ")[0]));
				}catch(Exception e){
					
				}
				break;
			case 1:
				String address=data.getStringExtra("address");
				// Only ucityID is sent on save. pid and cid are not updated here, so reopening the
				// city screen still starts from the originally stored city.
				ucityID=data.getStringExtra("ucityID");
				try{
					this.address.setText(address);
				}catch(Exception e){
					
				}
				break;
			case 2:
				// Only the label changes. saveuserInfo later reads the sex back from this text.
				int sex=data.getIntExtra("Sex", 0);
				if(sex==0){
					this.sex.setText("男");
				}else{
					this.sex.setText("女");
				}	
				break;
			case 3:
				String imgurl=data.getStringExtra("imgurl");
				/** 加载数据 适配 */
				HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("lstImgurl", imgurl);
				dataSourceList.add(itemHashMap);
	            // The loop runs exactly once. It swaps the newly appended last entry with the one
	            // before it, so with [a,add] the new image b gives [a,b,add], keeping the add tile
	            // last.
	            for(int i=dataSourceList.size()-1; i>dataSourceList.size()-2; i--){
	            	Collections.swap(dataSourceList, i, i-1);
	            }
        		adapter.setDataSourceList(dataSourceList);
        		adapter.notifyDataSetChanged();
				break;
			case 4:
				String newImgurl=data.getStringExtra("imgurl");
				// Replaces the url of the tile that was tapped before the child screen opened. The
				// position is not checked against the current list size.
				HashMap<String, Object> itemHashMap1 = dataSourceList.get(tappedPosition);
				itemHashMap1.put("lstImgurl", newImgurl);
				adapter.setDataSourceList(dataSourceList);
				adapter.notifyDataSetChanged();
				break;
			case 5:
				// delimg removes the tapped entry while another image remains besides it (the add
				// tile is not an image). Any other state replaces that entry's url.
				if (data.getStringExtra("state").equals("delimg")) {
					// Example: [a,add] has size 2, so deleting is refused with a toast. [a,b,add]
					// allows it.
					if(dataSourceList.size()>2){
						dataSourceList.remove(tappedPosition);
					}else{
						Common.showToast(this, "请至少保留一张图片");
					}
					adapter.setDataSourceList(dataSourceList);
					adapter.notifyDataSetChanged();
				}else{
					String uimgurl=data.getStringExtra("imgurl");
					HashMap<String, Object> itemHashMap2 = dataSourceList.get(tappedPosition);
					itemHashMap2.put("lstImgurl", uimgurl);
					adapter.setDataSourceList(dataSourceList);
					adapter.notifyDataSetChanged();
				}
				break;
			//相册选取的处理
			case PHOTO_PICKED_WITH_DATA:                        
                ContentResolver resolver = getContentResolver();
                String pickedPath = null;
                try {
                	Uri originalUri = data.getData(); 
                    // Decodes the full picked image and writes it to the file cache under a
                    // time-based key. The grid then stores that file path instead of the content
                    // Uri.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    long time=DateUtil.getCurrentTime();
                    filecache.put("head"+time, bm);
                    pickedPath = filecache.getFile("head"+time).toString();
                } 
                catch (IOException e) 
                {
                    Log.e("Lostinai", e.toString());
                    // On a read failure, nothing is added to the grid.
                    break;
                }
                /** 加载数据 适配 */
				HashMap<String, Object> itemHashMap2 = new HashMap<String, Object>();
				itemHashMap2.put("lstImgurl", pickedPath);
				dataSourceList.add(itemHashMap2);
	            for(int i=dataSourceList.size()-1; i>dataSourceList.size()-2; i--){
	            	Collections.swap(dataSourceList, i, i-1);
	            }
        		adapter.setDataSourceList(dataSourceList);
        		adapter.notifyDataSetChanged();
                break;
			
			//拍照的处理
			case CAMERA_WITH_DATA:                        
                Bundle bundle = data.getExtras(); 
                // Reads the bitmap the camera app returned in the "data" extra.
                Bitmap bitmap = (Bitmap) bundle.get("data"); 
                Uri uri=null;
                if (data.getData() != null) {
                    uri = data.getData(); 
                } else {
                    // With no Uri returned, the bitmap is inserted into the media store to obtain
                    // one. If that throws, uri stays null and the bitmap is written to the file
                    // cache instead.
                    try {
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                    } catch (Exception e) {
                    }
                }
                String photoPath=null;
                if(uri!=null){
                	// A Uri is turned into a file path through the media store's DATA column.
                	photoPath = uritofilestring(uri);
                }else{
                	 long time=DateUtil.getCurrentTime();
                     filecache.put("userphoto"+time, bitmap);
                     photoPath = filecache.getFile("userphoto"+time).toString();
                }
                HashMap<String, Object> itemHashMap3 = new HashMap<String, Object>();
				itemHashMap3.put("lstImgurl", photoPath);
				dataSourceList.add(itemHashMap3);
	            for(int i=dataSourceList.size()-1; i>dataSourceList.size()-2; i--){
	            	Collections.swap(dataSourceList, i, i-1);
	            }
        		adapter.setDataSourceList(dataSourceList);
        		adapter.notifyDataSetChanged();
                break;
			}
			break;
		case RESULT_CANCELED:
			break;
		}
		
	}
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext,View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set so that this focusable, outside-touchable popup is
			// dismissed by touches outside its content.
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
			cameraBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					takePhotos();
					dismiss();
				}
			});
			albumBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					getPhoto();
					dismiss();
				}
			});
			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}
	private void takePhotos(){
		// Uses the storage state read in onCreate. When storage was not mounted, tapping the
		// camera button does nothing.
		if (sdstate.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}
	}
	private void getPhoto(){
		try {
        	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The picked image comes back as PHOTO_PICKED_WITH_DATA. Any failure to start a picker
            // is ignored silently.
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        }catch (Exception e){
        	
        }
	}
	private String uritofilestring(Uri uri){
		ContentResolver cr =getContentResolver();  
		  
		 // Reads the DATA column of the first row for the Uri. getColumnIndexOrThrow throws if the
		 // provider has no such column.
		 Cursor actualimagecursor = cr.query(uri,null,null,null,null);
		  
		 int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		  
		 actualimagecursor.moveToFirst();
		 
		 String img_path=actualimagecursor.getString(actual_image_column_index);
		 
		return img_path;
	}

	//*************修改用户资料********************************************************
	private void updateuserinfo(final List<String> albumImages) {
		// Every finished upload calls this method. The album is posted only once albumImages holds
		// every entry of dataSourceList but the add tile, which saveuserInfo skips (a full album has none),
		// and no slot still waits for its upload.
		if(albumImages.size()==dataSourceList.size()-(dataSourceList.get(dataSourceList.size()-1).get("lstImgurl").equals("add")?1:0)&&!albumImages.contains(null)){//完成了所有的图片提交
			// Pads the album to eight entries with empty strings, so uimage00 to uimage07 always
			// have values. Example: three images give three names followed by five "".
			for(int i=albumImages.size();i<8;i++){
				albumImages.add("");
			}
			// The request body is built by string concatenation. The image strings, user id and
			// the fixed empty fields uimage08 to uimage23 and sendtime are inserted without
			// escaping.
			String imgsjson="{"
										+"\"uid\":"+"\""+LoginUtil.getUserId(this)+"\","
										+"\"uimage00\":"+"\""+albumImages.get(0)+"\","
										+"\"uimage01\":"+"\""+albumImages.get(1)+"\","
										+"\"uimage02\":"+"\""+albumImages.get(2)+"\","
										+"\"uimage03\":"+"\""+albumImages.get(3)+"\","
										+"\"uimage04\":"+"\""+albumImages.get(4)+"\","
										+"\"uimage05\":"+"\""+albumImages.get(5)+"\","
										+"\"uimage06\":"+"\""+albumImages.get(6)+"\","
										+"\"uimage07\":"+"\""+albumImages.get(7)+"\","
										+"\"uimage08\":"+"\""+""+"\","
										+"\"uimage09\":"+"\""+""+"\","
										+"\"uimage10\":"+"\""+""+"\","
										+"\"uimage11\":"+"\""+""+"\","
										+"\"uimage12\":"+"\""+""+"\","
										+"\"uimage13\":"+"\""+""+"\","
										+"\"uimage14\":"+"\""+""+"\","
										+"\"uimage15\":"+"\""+""+"\","
										+"\"uimage16\":"+"\""+""+"\","
										+"\"uimage17\":"+"\""+""+"\","
										+"\"uimage18\":"+"\""+""+"\","
										+"\"uimage19\":"+"\""+""+"\","
										+"\"uimage20\":"+"\""+""+"\","
										+"\"uimage21\":"+"\""+""+"\","
										+"\"uimage22\":"+"\""+""+"\","
										+"\"uimage23\":"+"\""+""+"\","
										+"\"sendtime\":"+"\""+""+"\""+
										"}";
			//提交相册
	        HttpRequest.HttpPost("user/setuseralbum",imgsjson,new GetDataHandler() {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						String jsonResponse = (String) obj;
						JSONObject photosJsonObject = JSON.parseObject(jsonResponse);
						// Only a code of "1000" moves on to the profile post. Any other code, or a
						// network failure, calls saveFailed and leaves the screen open.
						if(photosJsonObject.getString("code").equals("1000")){
							// 用户输入的昵称和签名经过JSON转义
							String userinfojson="{"
												+"\"uid\":"+"\""+user.getuID()+"\""
												+",\"email\":"+"\""+user.getUemail()+"\""
												+", \"subnail\":"+"\""+albumImages.get(0)+"\""
												+", \"unickname\":"+JSON.toJSONString(nickname.getText().toString())
												+", \"ubirthday\":"+"\""+userBirthDay+"\""
												+",\"utelnum\":"+"\""+user.getUtelnum()+"\""
												+",\"usex\""+": "+"\""+(sex.getText().toString().equals("男")?"0":"1")+"\""
												+", \"ulatitu\": \"\", \"ulongitu\":\"\", \"ucityid\":"+"\""+ucityID+"\""
												+",\"udesc\""+": "+JSON.toJSONString(signature.getText().toString())+" "+" }";							
		 			HttpRequest.HttpPost("user/setuser",userinfojson,new GetDataHandler() {
							@Override
							public void onSuccess(Object obj) {
								super.onSuccess(obj);
								String jsonResponse = (String) obj;
								JSONObject userJsonObject = JSON.parseObject(jsonResponse);
								if(userJsonObject.getString("code").equals("1000")){
									// On full success, Common.IsonResume is set to true and the
									// screen closes. The dialog is not dismissed on this path.
									Common.IsonResume=true;
									Common.showToast(ModifyUserInfo.this, "资料更新成功");
									finish();
								}else{
									saveFailed();
								}
							}
							@Override
							public void onFailure(Object obj) {
								super.onFailure(obj);
								saveFailed();
							}
						},ModifyUserInfo.this);
					// This toast is shown right after the profile post is sent, before its reply
					// arrives.
					Common.showToast(ModifyUserInfo.this, "相册更新成功");
					}else{
						saveFailed();
					}
				}
				@Override
				public void onFailure(Object obj) {
					super.onFailure(obj);
					saveFailed();
				}
			},this);			
		}
	}
		/** 保存失败时关闭进度条并提示，可再次保存 */
		private void saveFailed() {
			// Leaves the entered values and dataSourceList as they are, so tapping save again
			// retries the whole upload.
			loadingDialog.dismiss();
			Common.showToast(this, "资料更新失败");
		}
		private void saveuserInfo() {
			Log.i(tag, "saveuserInfo ");
			// Slots are reserved in grid order before any upload finishes. This lets replies that
			// arrive in any order still land in the right position.
			final ArrayList<String> albumImages = new ArrayList<String>();
			// Each image is uploaded asynchronously. Every success, and every path passed on
			// directly, fills the slot kept for it in grid order and calls updateuserinfo, which
			// acts only once the last entry has arrived.
			for (HashMap<String, Object> map:dataSourceList) {
				String imgurl =(map.get("lstImgurl")).toString();
				Bitmap bm = null;
				// The add tile gets no slot, so the number of slots equals the number of images.
				if(imgurl.equals("add")){
					
				}else{
					final int slot = albumImages.size();
					albumImages.add(null);
					try {
						// Only if a bitmap comes back from the path is it uploaded. Otherwise the
						// string itself, such as an already uploaded image name, is put in the
						// slot as it is.
						bm = Bimp.revitionImageSize(imgurl);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(bm!=null){
						HttpRequest.upImage(StreamTools.Bitmap2Bytes(bm), this,new GetDataHandler() {
							@Override
							public void onSuccess(Object obj) {
								super.onSuccess(obj);
								String imagename = (String) obj;
								JSONObject is_success_data_json = JSON.parseObject(imagename);
								// A reply whose "ret" is "true" carries an "info" object. Its
								// "md5" value becomes the image name sent in the album.
								if ("true".equals(is_success_data_json.getString("ret"))) {
									iData++;									
									String info = is_success_data_json.getString("info");
									JSONObject md5_data_json = JSON.parseObject(info);
									albumImages.set(slot, md5_data_json.getString("md5"));
									Log.i(tag, "lstImgurl1.size()=="+albumImages.size()+"dataSourceList.size()"+dataSourceList.size());
									updateuserinfo(albumImages);
								}else{
									saveFailed();
								}
							}
							@Override
							public void onFailure(Object obj) {
								super.onFailure(obj);
								saveFailed();
							}
						});
					}else{
						albumImages.set(slot, imgurl);
						updateuserinfo(albumImages);
					}
				}
			}
		}
	
}
