/*
 * Lets the user compose and post a topic with a title, a required body, up to nine pictures and
 * one optional topic tag. onCreate wires the views, requests the tag list from "tag/topictags" and
 * builds tag buttons into topiclabel, and attaches a GridAdapter to the shared Bimp lists. Image
 * paths from the camera or the gallery picker collect in Bimp.drr, and on each onResume the
 * adapter decodes the new ones into Bimp.bmp on a worker thread. Send uploads every bitmap,
 * collects the returned md5 ids, pads them to nine slots and posts the JSON to "topic/save",
 * finishing on code "1000". Helper methods build WeChat, QQ Zone and Weibo share requests, and
 * onResponse turns the Weibo result into a toast.
 */
package com.sy.momopet.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sy.momopet.R;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.databean.TopicTagBean;
import com.sy.pet.photoutil.Bimp;
import com.sy.pet.photoutil.FileUtils;
import com.sy.pet.share.BaseUiListener;
import com.sy.pet.util.Common;
import com.sy.pet.util.Constants;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.StreamTools;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.LoadingDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PublishedActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response{
	/**
	 * Read from the "groupID" intent extra and sent as activityGroup. It stays "" when the extra
	 * or the whole extras bundle is missing, because onCreate swallows that lookup failure.
	 */
	private String groupID="";//组ID
	/**
	 * ID of the selected topic tag, sent as activityMark. "" means no tag is chosen. The buttons
	 * built in addTagViews set and clear it.
	 */
	private String markid="";
	private String TAG = "PublishedActivity";
	/**
	 * Filled by addListtptag in server reply order and read by addTagViews to build one button per
	 * entry.
	 */
	List<TopicTagBean>listtopictag = new ArrayList<TopicTagBean>();
	int type=0;//前面哪个控件选中
	/**
	 * Request code sent with the camera intents. onActivityResult handles any returned result the
	 * same way, whatever its code.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private String path = "";
	private EditText title;//文章标题
	private EditText content;//文章内容
	InputMethodManager imm;
	ImageView camera;//相机选择图片
	ImageView back;
	String sdstate;
	ImageView label;//话题标签图片
	ImageView share;//分享图片
	ImageView sinaimg;//新浪微博复选框
	ImageView wechatimg;//微信
	RelativeLayout labellayout;//话题标签布局
	RelativeLayout imagelist;//图片显示列表
	private RelativeLayout topiclabel;//话题标签
	RelativeLayout sharelayout;//分享布局
	LinearLayout sinashare;//新浪微博
	LinearLayout wechat;//微信
	LinearLayout qqzone;//qq空间
	ImageView qqzoneimg;//qq
	/**
	 * md5 ids returned by image uploads. Before the post JSON is built, the list is padded with ""
	 * to exactly nine entries, so get(0) through get(8) always exist.
	 */
	private List<String> lstImgurl = new ArrayList<String>();
	/**
	 * Created once in initDialog, shown by the send click, and dismissed by loadingdismiss on a
	 * successful save or on any upload or save failure.
	 */
	protected LoadingDialog loadingDialog;//自定义dialog加载动画
	private IWXAPI wxApi;//分享到微信对象
	FileCache filecache;
	Tencent mTencent;//分享到qq空间
	private float DensityScreen;//屏幕密度
	GridAdapter adapter;
	private int widthScreen;//屏幕宽度
	/**
	 * Bound to the main looper because it is created on the UI thread. The label click posts it
	 * with a 1000 ms delay so the tag panel appears after the keyboard has gone. The message
	 * content is ignored.
	 */
	Handler showLabelsHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
        		labellayout.setVisibility(View.VISIBLE);
        		imagelist.setVisibility(View.GONE);
        };
    };
    /**
     * Mirror of showLabelsHandler for the picture panel, posted with the same delay by the camera
     * click.
     */
    Handler showImagesHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
            	imagelist.setVisibility(View.VISIBLE);
        		labellayout.setVisibility(View.GONE);
        };
    };
    /***********************新浪微博分享************************/
    private IWeiboShareAPI  mWeiboShareAPI = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This resets the static picker limit to nine, matching the nine activityImg slots in the
		// posted JSON. Bimp.clear() drops the pictures of an earlier post.
		ImageGridActivity.imagemax=9;
		Bimp.clear();
		setContentView(R.layout.activity_selectimg);
		// Storage state is read once here. takePhotos checks this cached value, so a mount change
		// after creation goes unnoticed.
		sdstate=Environment.getExternalStorageState();
		try {
			// getExtras() returns null when the activity starts without extras. The resulting
			// exception is caught, so groupID keeps "".
			groupID = getIntent().getExtras().getString("groupID");
		} catch (Exception e) {
		}
		// initview must run first, because it assigns topiclabel, the panels and the EditTexts
		// that the tag callback, the touch listeners and the click handlers use.
		initview();
		getlabel();//获取所有话题标签
		Init();
		initDialog();
		// The adapter must exist before onResume, which calls adapter.update().
		adapter = new GridAdapter(this);
		final GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getCount is one more than the bitmap count, so the last cell is the "add" cell.
				// Only tapping it opens the picker popup. Tapping a picture does nothing.
				if (position == Bimp.bmp.size()) {
					new PopupWindows(PublishedActivity.this, grid);
				}
			}
		});
		/*********分享到新浪微博*************/
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // When the Weibo app is missing, a download listener is registered. Its cancel callback
        // shows a toast.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() { 
                @Override 
                public void onCancel() { 
                    Toast.makeText(PublishedActivity.this, 
                            R.string.weibosdk_demo_cancel_download_weibo, 
                    Toast.LENGTH_SHORT).show(); 
                } 
            }); 
        }
		// The launching intent is passed to handleWeiboResponse only when the activity is
		// recreated with saved state. That call routes a result to onResponse.
		if(null != savedInstanceState) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
		
	}
	protected void initDialog() {
		// The null check makes repeated calls reuse the same dialog.
		if(loadingDialog==null){
			loadingDialog = new LoadingDialog(this, R.style.my_dialog);
			loadingDialog.setCancelable(false);// 不可以用“返回键”取消
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back cancels the dialog. The listener returns true for every key, so the
					// dialog consumes all key events while it is shown.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (loadingDialog != null) {
							loadingDialog.cancel();
						}					}
					return true;
				}
			});
		}
	}
	private void getlabel() {
		// The raw reply string goes to addListtptag. On failure nothing happens beyond the base
		// handler, and the tag panel stays empty.
		HttpRequest.HttpGet("tag/topictags",
				new GetDataHandler() {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						String json = (String) obj;
						addListtptag(json);
					}
					@Override
					public void onFailure(Object obj) {
						super.onFailure(obj);
					}
				}, PublishedActivity.this);
	}
	private void addListtptag(String json) {
		// The reply must be a JSON object with a "code" field. Only "1000" leads to tags being
		// read from the "content" array.
		JSONObject reply =JSON.parseObject(json);  
		if(reply.getString("code").equals("1000")){
 			JSONArray tags = reply.getJSONArray("content");
			for(int i=0;i<tags.size();i++){
				JSONObject tagJson = tags.getJSONObject(i);
				TopicTagBean topictag = new TopicTagBean();
				topictag.setID(tagJson.getString("ID"));
				topictag.setTagGroup(tagJson.getString("tagGroup"));
				topictag.setTagName(tagJson.getString("tagName"));
				// Tags are appended rather than replaced. addTagViews clears the layout before
				// rebuilding, so the views always match the list.
				listtopictag.add(topictag);
			}
			addTagViews(topiclabel);
		}
	}
	private void addtopiclabel() {
		int j=0;
		for (final TopicTagBean topictag : listtopictag) {
			final TextView txt = new TextView(this);
			txt.setTextSize(16);
			txt.setText(topictag.getTagName());
			txt.setTextColor(getResources().getColor(R.color.text_colorgray));
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i <topiclabel.getChildCount(); i++) {
						TextView label= (TextView) topiclabel.getChildAt(i);
						label.setTextColor(getResources().getColor(R.color.text_colorgray));
						markid=topictag.getID();
					}
					txt.setTextColor(getResources().getColor(R.color.text_activity_title));
				}
			});
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ScreenInformationBean ScreenInformation = SaveData.getScreenInformation(this);
			widthScreen =ScreenInformation.getWidthScreen();
			DensityScreen =ScreenInformation.getDensityScreen();
			lp.leftMargin=(int) (80 * DensityScreen)*j;
			lp.topMargin=(int) (5 * DensityScreen);
			j=j+1;
			txt.setLayoutParams(lp);
			topiclabel.addView(txt);
		}
	}
	private void initview() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		// The title takes focus first, so the keyboard opens on the title field.
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
		// Touching either text field hides both panels and clears the tool icons. Returning false
		// lets the touch still reach the EditText for cursor and keyboard handling.
		title.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				labellayout.setVisibility(View.GONE);
				imagelist.setVisibility(View.GONE);
				unselectTools();
				return false;
			}
		});
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				labellayout.setVisibility(View.GONE);
				imagelist.setVisibility(View.GONE);
				unselectTools();
				return false;
			}
		});
		topiclabel = (RelativeLayout) findViewById(R.id.topiclabel);
		camera = (ImageView) findViewById(R.id.camera);
		camera.setOnClickListener(this);
		// The integer tags (0 or 1) on these icons hold toggle state. onClick compares them with
		// equals(0), which works because setTag boxes the value into an Integer.
		camera.setTag(0);
		label = (ImageView) findViewById(R.id.label);
		label.setOnClickListener(this);
		share=(ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		labellayout = (RelativeLayout) findViewById(R.id.labellayout);
		imagelist = (RelativeLayout) findViewById(R.id.imagelist);
		sharelayout=(RelativeLayout) findViewById(R.id.sharelayout);
		sinashare =(LinearLayout) findViewById(R.id.sinashare);
		wechat = (LinearLayout)findViewById(R.id.wechat);
		qqzone=(LinearLayout)findViewById(R.id.qqzone);
		sinashare.setOnClickListener(this);
		wechat.setOnClickListener(this);
		qqzone.setOnClickListener(this);
		sinaimg=(ImageView) findViewById(R.id.sinaimg);
		wechatimg = (ImageView)findViewById(R.id.wechatimg);
		qqzoneimg = (ImageView) findViewById(R.id.qqzoneimg);
		// The three share checkboxes start unticked. The sinashare, wechat and qqzone cases flip
		// these tags between 0 and 1.
		sinaimg.setTag(0);
		wechatimg.setTag(0);
		qqzoneimg.setTag(0);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	}
	/**
	 * Hides all three bottom panels. The camera, label and share clicks call it before showing
	 * their own panel.
	 */
	private void hidePanels() {
		labellayout.setVisibility(View.GONE);
		imagelist.setVisibility(View.GONE);
		sharelayout.setVisibility(View.GONE);
	}
	private void unselectTools() {
		camera.setSelected(false);
		label.setSelected(false);
		share.setSelected(false);
	}
	//初始化控件，并为其添加监听器  
    public void Init(){  
        // The send button is wired here. Its click runs the upload and save path in onClick.
        activity_selectimg_send = (TextView) findViewById(R.id.activity_selectimg_send);  
        activity_selectimg_send.setOnClickListener(this);  
    }  
	private TextView activity_selectimg_send;  
     public String getString(String s) {  
        String path = null;  
        if (s == null)  
            return "";  
        for (int i = s.length() - 1; i > 0; i--) {  
            s.charAt(i);  
        }  
        return path;  
    }  
	protected void onRestart() {
		super.onRestart();
	}
	protected void onResume() {
		super.onResume();
		// Decodes any paths added to Bimp.drr since the last pass. The camera result and the
		// gallery screen both add paths, and returning from either calls onResume.
		adapter.update();
	}
	//拍摄照片
	private void takePhotos() {
		// The capture intent carries no EXTRA_OUTPUT, so the camera returns a small bitmap in the
		// "data" extra. uritofilestring turns that into a file path.
		if (sdstate.equals(android.os.Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, TAKE_PICTURE);
		}
	}
	//调用照相机返回图片文件
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/myimage/", String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		// path records where the camera will write the full-size image, a file named by the
		// current millis under myimage on external storage.
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A cancelled capture can return null data. The exception is caught and swallowed, so
			// nothing is added to Bimp.drr in that case.
			String filename  = uritofilestring(data);
			// The new path is only queued here. The bitmap itself is decoded by adapter.update()
			// in the following onResume.
			Bimp.drr.add(filename);	
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private String uritofilestring(Intent data) {
		
		// The "data" extra is the camera's inline bitmap (an answer may carry only the URI, with no
		// extras). If the intent carries no URI, that bitmap is inserted into MediaStore to get
		// one, and the file path is then read from the DATA column.
		Bitmap bitmap =data.getParcelableExtra("data");
		Uri uri;
		if (data.getData()!=null) {  
            uri =data.getData();
        } else {  
        	uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));  
        }  
		String img_path = null;
		if (uri != null) {
			final ContentResolver cr = getContentResolver();
			// The path is read from the DATA column of the first row the URI returns.
			Cursor actualimagecursor = cr.query(uri, null, null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			actualimagecursor.moveToFirst();
			img_path = actualimagecursor
					.getString(actual_image_column_index);
		} else {
			// This fallback stores the bitmap in FileCache under "topicphoto" plus the current
			// time and returns that cached file's path.
			long time = DateUtil.getCurrentTime();
			FileCache filecache = new FileCache(this);
			filecache.put("topicphoto"+time,bitmap);
			img_path = filecache.getFile("topicphoto"+time).toString();
		}
		return img_path;
	}
	private String getImagePathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);
		return img_path;
	}
	private void postsendactinfo() {
		// The body is checked again here, even though the send click has already checked it.
		if(Utils.notEmpty(content.getText().toString())){
			// With pictures, one upload is started per bitmap. Each successful callback appends
			// the returned md5, and the save is posted only when the number of ids equals
			// Bimp.bmp.size().
			if(Bimp.bmp.size()>0){
				// A fresh list keeps ids uploaded by an earlier attempt out of this post.
				lstImgurl = new ArrayList<String>();
		        for (Bitmap bm : Bimp.bmp) {
					HttpRequest.upImage(StreamTools.Bitmap2Bytes(bm),
							PublishedActivity.this,
							new GetDataHandler(){
								@Override
								public void onSuccess(Object obj) {
									super.onSuccess(obj);
									String uploadReply = (String)obj;
									Log.i(TAG, uploadReply);
									JSONObject reply = JSON.parseObject(uploadReply);
									// Only a reply whose "ret" is "true" adds an id. Its "info"
									// field is itself a JSON string holding "md5".
									if("true".equals(reply.getString("ret"))){
										String info=reply.getString("info");
										JSONObject md5_data_json =JSON.parseObject(info);  
										lstImgurl.add(md5_data_json.getString("md5"));
									if(lstImgurl.size()==Bimp.bmp.size()){
										// Padding example: with three pictures, the third id makes
										// the size 3, and six "" entries are added, giving nine
										// slots.
										for (int index = lstImgurl.size(); index < 9; index++) {
											lstImgurl.add("");
										}
										new ActivtiesBean().setAcJoinCount("");
										// The JSON is built by concatenation. Title and body pass
										// through escapeJson so quotes, backslashes and newlines
										// in user text keep the string valid. groupID, the user
										// id, the md5 ids and markid are inserted unescaped.
										String issuejson= "{\"activityID\": \""+""+"\","  
														+ "\"activityTitle\": \""+escapeJson(title.getText().toString())+"\","
														+ "\"activityGroup\": \""+groupID+"\"," 
														+ "\"activityOrder\": \""+""+"\"," 
														+ "\"activityUser\": \""+LoginUtil.getUserId(PublishedActivity.this)+"\"," 
														+"\"activityContent\": \""+escapeJson(content.getText().toString())+"\","  
														+ "\"activityImg0\": \""+lstImgurl.get(0)+"\","  
														+ "\"activityImg1\": \""+lstImgurl.get(1)+"\","  
														+ "\"activityImg2\": \""+lstImgurl.get(2)+"\","  
														+ "\"activityImg3\": \""+lstImgurl.get(3)+"\","  
														+ "\"activityImg4\": \""+lstImgurl.get(4)+"\","  
														+ "\"activityImg5\": \""+lstImgurl.get(5)+"\","  
														+ "\"activityImg6\": \""+lstImgurl.get(6)+"\","  
														+ "\"activityImg7\": \""+lstImgurl.get(7)+"\","
														+ "\"activityImg8\": \""+lstImgurl.get(8)+"\","
														+ "\"activityMark\": \""+markid+"\","
														+ "\"activityExt\": \""+""+"\"  "
														+ "} ";
										// On code "1000" the dialog is dismissed, the new topic ID
										// is read from the "content" JSON string, and the activity
										// finishes. With any other code, the dialog and the screen
										// stay as they are.
										HttpRequest.HttpPost("topic/save",issuejson,new GetDataHandler() {
											@Override
											public void onSuccess(Object obj) {
												super.onSuccess(obj);
												String jsonResponse = (String) obj;
												Log.i(TAG, jsonResponse);
												JSONObject saveReply =JSON.parseObject(jsonResponse); 
												if(saveReply.getString("code").equals("1000")){
													loadingdismiss();
													String contentJson = saveReply.getString("content");
													JSONObject aid_json =JSON.parseObject(contentJson);
													String aID = aid_json.getString("ID");
													String s = "http://www.pawprint.example/share/s_topic.html?result="+LoginUtil.getUserId(PublishedActivity.this)+"-"+aID;
													String shearttext ;
													//判断标题是否为空,如果则取正文
													if(Utils.notEmpty(title.getText().toString())){
														shearttext = title.getText().toString();
													}else{
														shearttext = content.getText().toString();
													}
													finish();
												}
										}
					
										@Override
										public void onFailure(Object obj) {
											super.onFailure(obj);
											loadingdismiss();
										}
					
									}, PublishedActivity.this);
									}
									}
								}
					
								@Override
								public void onFailure(Object obj) {
									// A failed upload dismisses the dialog. The remaining uploads
									// keep going, but the id count can no longer reach the bitmap
									// count.
									super.onFailure(obj);
									loadingdismiss();
								}
							});
				}
		    }else{
		    	// Without pictures, all nine image slots are "" and the same save request is sent
		    	// at once.
		    	lstImgurl = new ArrayList<String>();
		    	for (int index = 0; index < 9; index++) {
					lstImgurl.add("");
				}
				new ActivtiesBean().setAcJoinCount("");
				String issuejson= "{\"activityID\": \""+""+"\","  
								+ "\"activityTitle\": \""+escapeJson(title.getText().toString())+"\","
								+ "\"activityGroup\": \""+groupID+"\"," 
								+ "\"activityOrder\": \""+""+"\"," 
								+ "\"activityUser\": \""+LoginUtil.getUserId(PublishedActivity.this)+"\"," 
								+"\"activityContent\": \""+escapeJson(content.getText().toString())+"\","  
								+ "\"activityImg0\": \""+lstImgurl.get(0)+"\","  
								+ "\"activityImg1\": \""+lstImgurl.get(1)+"\","  
								+ "\"activityImg2\": \""+lstImgurl.get(2)+"\","  
								+ "\"activityImg3\": \""+lstImgurl.get(3)+"\","  
								+ "\"activityImg4\": \""+lstImgurl.get(4)+"\","  
								+ "\"activityImg5\": \""+lstImgurl.get(5)+"\","  
								+ "\"activityImg6\": \""+lstImgurl.get(6)+"\","  
								+ "\"activityImg7\": \""+lstImgurl.get(7)+"\","
								+ "\"activityImg8\": \""+lstImgurl.get(8)+"\","
								+ "\"activityMark\": \""+markid+"\","
								+ "\"activityExt\": \""+""+"\"  "
								+ "} ";
				HttpRequest.HttpPost("topic/save",issuejson,new GetDataHandler() {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						String jsonResponse = (String) obj;
						Log.i(TAG, jsonResponse);
						JSONObject saveReply =JSON.parseObject(jsonResponse); 
						if(saveReply.getString("code").equals("1000")){
							loadingdismiss();
							String contentJson = saveReply.getString("content");
							JSONObject aid_json =JSON.parseObject(contentJson);
							String aID = aid_json.getString("ID");
							String s = "http://www.pawprint.example/share/s_topic.html?result="+LoginUtil.getUserId(PublishedActivity.this)+"-"+aID;
							String shearttext ;
							//判断标题是否为空,如果则取正文
							if(Utils.notEmpty(title.getText().toString())){
								shearttext = title.getText().toString();
							}else{
								shearttext = content.getText().toString();
							}
							finish();
						}
				}
				@Override
				public void onFailure(Object obj) {
					super.onFailure(obj);
					loadingdismiss();
				}
			}, PublishedActivity.this);
		 }
		}
	}
	/**
	 * Can be called when the dialog is missing or already hidden, because both cases are checked.
	 */
	private void loadingdismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	// 转义用户输入，使其可以安全地放入JSON字符串
	private static String escapeJson(String value) {
		// fastjson serializes a String as a quoted JSON literal with escapes. Removing the first
		// and last character keeps only the escaped body, so a"b becomes a\"b.
		String quoted = JSON.toJSONString(value);
		return quoted.substring(1, quoted.length() - 1);
	}
	public void addTagViews(RelativeLayout tagLayout) {
        // The layout is cleared so that calling this again rebuilds it without duplicate buttons.
        tagLayout.removeAllViews();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		float density = metric.density;  //dpi/160
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		int labellength=0;		//控制布局在x轴移动的距离
		int layoutheight =0;	//控制布局在y轴移动的距离
		// Holds the check-mark image of every tag, so a click can hide all marks before showing
		// its own.
		final List<ImageView> listimg=new ArrayList<ImageView>();
		for (int i = 0; i < listtopictag.size(); i++) {
			final TopicTagBean topictag = listtopictag.get(i);
				View convertView = LayoutInflater.from(PublishedActivity.this).inflate(
						R.layout.item_act_label, null);
				final ViewHolder viewHolder = new ViewHolder();
				viewHolder.labelbtn = (Button) convertView
						.findViewById(R.id.labelbtn);
				viewHolder.labelbtn.setTextSize(15);
				viewHolder.labelimg = (ImageView) convertView
						.findViewById(R.id.labelimg);
				listimg.add(viewHolder.labelimg);
				viewHolder.labelbtn.setText(topictag.getTagName());
				viewHolder.labelbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (ImageView image : listimg) {
							image.setVisibility(View.INVISIBLE);
						}
						// Clicking an unselected tag shows its mark and stores its ID. Clicking
						// the selected tag clears markid to "". Either way, at most one mark is
						// visible.
						if (!markid.equals(topictag.getID())) {
							viewHolder.labelimg.setVisibility(View.VISIBLE);
							markid=topictag.getID();
						}else{
							viewHolder.labelimg.setVisibility(View.INVISIBLE);
							markid="";
						}
					}
				});
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Each button is (int)(25*density)*3 px wide, which is 75 dp.
				viewHolder.labelbtn.setWidth((int) (25 * density)*3);
				// width tracks the pixels left in the current row. Each placed item moves x right
				// by (int)(30*density)*3+20 px and subtracts the same amount from width. Example
				// at density 2 and 1080 px: items go at x 0, 200, 400, 600 and 800, leaving 80 px.
				// Since 80 is not more than 170, the sixth item wraps.
				if(width>(int) (25 * density)*3+20){
					lp.leftMargin = labellength;
					lp.topMargin = layoutheight;
					width = (int) (width-((int) (30*density)*3)-20);
					labellength = (int) (labellength+((int) (30* density)*3)+20);
				}else{
					// A wrap resets the row budget to the screen width minus 80 dp, puts x back to
					// 0 and moves y down by 65 dp (130 px at density 2). The item is then placed
					// and advances x as in the other branch.
					width = (int) (metric.widthPixels-80*density);
					labellength = 0;
					layoutheight = (int) (layoutheight+65* density);
					lp.leftMargin = labellength;
					lp.topMargin = layoutheight;
					width = (int) (width-((int) (30*density)*3)-20);
					labellength = (int) (labellength+((int) (30* density)*3)+20);
				}
				
				convertView.setLayoutParams(lp);
				tagLayout.addView(convertView);
		}
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		//发送图片到服务器
		case R.id.activity_selectimg_send:
			// Without a network the send click does nothing and shows no message.
			if(Utils.isNetworkAvailable(this)){
				if(Utils.notEmpty(content.getText().toString())){
					// The dialog is shown only when it is not already up, so a second tap does not
					// show it twice.
					if (loadingDialog != null && !loadingDialog.isShowing()) {
							loadingDialog.show();
							}
					labellayout.setVisibility(View.GONE);
					imagelist.setVisibility(View.GONE);
					unselectTools();
					// The request starts before the keyboard is hidden. The dialog stays up until
					// a save succeeds or an upload or save fails.
					postsendactinfo();
			        imm.hideSoftInputFromWindow(title.getWindowToken(), 0); //强制隐藏键盘
				}else{
					Common.showToast(this,"正文不能为空");
				}
			}
			break;
		//选择图片
		case R.id.camera:
				// The picker limit is reset to nine on each camera click, matching the nine image
				// slots in the post.
				ImageGridActivity.imagemax=9;
				hidePanels();
				unselectTools();
				camera.setSelected(true);//选中
				if(!camera.getTag().equals(0)){
					camera.setTag(1);
				}
				// hidePanels has just set both panels to GONE, so this click takes the
				// keyboard-hiding branch.
				if(imagelist.getVisibility()!=View.GONE||labellayout.getVisibility()!=View.GONE){
					imagelist.setVisibility(View.VISIBLE);
					labellayout.setVisibility(View.GONE);
				}else{
					imm.hideSoftInputFromWindow(title.getWindowToken(), 0); //强制隐藏键盘
						// The image panel is also shown via the delayed showImagesHandler message, 1000 ms
						// after the keyboard is hidden.
						showImagesHandler.sendEmptyMessageDelayed(0, 1000);
				}
			break;
		//话题标签
		case R.id.label:
				unselectTools();
				hidePanels();
				label.setSelected(true);
				// As with the camera case, both panels were just hidden, so the tag panel appears
				// through the delayed showLabelsHandler message.
				if(imagelist.getVisibility()!=View.GONE||labellayout.getVisibility()!=View.GONE){
					imagelist.setVisibility(View.GONE);
					labellayout.setVisibility(View.VISIBLE);
				}else{
					imm.hideSoftInputFromWindow(title.getWindowToken(), 0); //强制隐藏键盘
						showLabelsHandler.sendEmptyMessageDelayed(0, 1000);
				}
			break;
			//分享
			case R.id.share:
				hidePanels();
				unselectTools();
				share.setSelected(true);
				// The share panel is shown at once, with no keyboard delay.
				sharelayout.setVisibility(View.VISIBLE);
				break;
				
				//新浪微博分享
					case R.id.sinashare:
						// Each share row flips its checkbox between selected and unselected and
						// keeps the state in the icon's tag.
						if (sinaimg.getTag().equals(0)) {
							sinaimg.setSelected(true);
							sinaimg.setTag(1);
						}else{
							sinaimg.setSelected(false);
							sinaimg.setTag(0);
						}
						break;
						//微信朋友圈分享
				case R.id.wechat:
					if (wechatimg.getTag().equals(0)) {
						wechatimg.setSelected(true);
						wechatimg.setTag(1);
					}else{
						wechatimg.setSelected(false);
						wechatimg.setTag(0);
					}
					break;
					//qq空间
				case R.id.qqzone:
				if (qqzoneimg.getTag().equals(0)) {
					qqzoneimg.setSelected(true);
					qqzoneimg.setTag(1);
				}else{
					qqzoneimg.setSelected(false);
					qqzoneimg.setTag(0);
				}
				break;
		}
	}
	
	//适配器
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		/**
		 * Backs the picture grid directly with the shared Bimp lists and holds no copy of its own.
		 */
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;
	
		public boolean isShape() {
			return shape;
		}
	
		public void setShape(boolean shape) {
			this.shape = shape;
		}
	
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
	
		public void update() {
			loading();
		}
	
		public int getCount() {
			// The extra cell is the "add" button that follows the pictures.
			return (Bimp.bmp.size() + 1);
		}
	
		public Object getItem(int position) {
			return null;
		}
	
		public long getItemId(int position) {
			return 0;
		}
	
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
	
		public int getSelectedPosition() {
			return selectedPosition;
		}
	
		/**
		 * ListView Item设置
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add cell uses a fixed icon. Once nine pictures exist it sits at position 9 and
			// is hidden, so no more can be added from the grid.
			if (position ==Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}
	
			return convertView;
		}
	
		public class ViewHolder {
			public ImageView image;
		}
	
		/**
		 * Created on the UI thread together with the adapter. The worker thread's messages
		 * therefore run notifyDataSetChanged on the main thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				notifyDataSetChanged();
			}
		};
		
		/**
		 * Bimp.max counts how many paths in Bimp.drr are already decoded. The worker decodes
		 * drr[max], appends the bitmap to Bimp.bmp, saves a copy, increments max and refreshes the
		 * grid, repeating until max equals drr.size().
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						// Once caught up, the grid is refreshed one last time and the thread
						// exits.
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								// The saved copy is named by the file name without its extension,
								// so /dir/123.jpg is saved as "123".
								String newStr = path.substring(path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								// A path that cannot be decoded (the file is gone) is dropped, so
								// the loop moves on and Bimp.bmp and Bimp.drr stay aligned.
								Bimp.drr.remove(Bimp.max);
							}
						}
					}
				}
			}).start();
		}
	}
	
	public class PopupWindows extends PopupWindow {
		/**
		 * The popup shows itself from the constructor, so creating it is enough to display it at
		 * the bottom of the parent.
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
			// A background drawable must be set for outside touches to dismiss the popup on older
			// Android releases.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
	
			Button takePhoto = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button pickPhoto = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button cancel = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			takePhoto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Starts the camera. The result comes back through onActivityResult.
					type=1;
					takePhotos(); 
					PopupWindows.this.dismiss();
				}
			});
			pickPhoto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					type=0;
					// The gallery screen is started without requesting a result. The grid picks up
					// its selections from Bimp.drr in onResume when this screen returns.
					Intent intent = new Intent(PublishedActivity.this,TestPicActivity.class);
					startActivity(intent);
					PopupWindows.this.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PopupWindows.this.dismiss();
				}
			});
		}
	}
	
	
	/**************分享微信朋友圈******************/
	
	
	public void TOPICweixinShare(boolean isFriend,String aID){
		// The WeChat API object is created and registered on each call.
		wxApi = WXAPIFactory.createWXAPI(this, Constants.WXAPP_ID);
		wxApi.registerApp(Constants.WXAPP_ID);
		Bitmap bmp= getBitmap();
		if (bmp!=null) {
			// A 100x100 thumbnail is scaled from the logo and compressed into thumbData.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
			// 构造一个Req
			String shareurl ="http://www.pawprint.example/share/s_topic.html?result="+LoginUtil.getUserId(this)+"-"+aID;
	        WXWebpageObject webpage = new WXWebpageObject();
	        webpage.webpageUrl = shareurl;
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.title = "爪印社区";
	        msg.description = "";
	        msg.thumbData = Share.bmpToByteArray(thumbBmp, true);
	        msg.setThumbImage(bmp);
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("img/text");
	        req.message = msg;
	        // isFriend picks the timeline scene. Otherwise the page is sent to a chat session.
	        req.scene = isFriend ?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
	        wxApi.sendReq(req);
	        }
	}
    private String buildTransaction(final String type) {
        // The type is followed by the current millis, giving each request its own transaction id.
        // A null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	private Bitmap getBitmap() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.logo_150);
       
        return bmp;
    }
	
	private void shareToQzone(String url) {
		// The logo is written into FileCache as "momologo" so that a local file path can be passed
		// to QQ Zone as the image.
		filecache = new FileCache(this);
		filecache.put("momologo", getBitmap());
		mTencent = Tencent.createInstance(Constants.APP_ID,
				this.getApplicationContext());
		String imagePath = filecache.getFile("momologo").toString();
		final Bundle params = new Bundle();
		// req_type 1 is passed along with an empty title, an empty summary and the given target
		// URL.
		params.putInt("req_type", 1);// 图文分享
		params.putString("title", "");// 标题
		params.putString("summary", "");// 摘要
		params.putString("targetUrl", url);// 内容地址
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imagePath);
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(PublishedActivity.this, params, new BaseUiListener());
	}
	
	/****************************新浪微博分享********************************/
	      
	      private void sendMessage(String shearttext,String Shareurl) {
	          // Sends only when the installed Weibo app reports that it supports the API. The
	          // multi-message send also requires a reported level of at least 10351, and below
	          // that nothing happens.
	          if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
	              int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
	              if (supportApi >= 10351) {
	                  sendMultiMessage(shearttext,Shareurl);
	              }
	          } else {
	              Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
	          }
	      }
	      
	      /**
	       * 第三方应用发送请求消息到微博，唤起微博分享界面。
	       */
	      private void sendMultiMessage( String shearttext,String Shareurl) {
	    	
	            // 1. 初始化微博的分享消息
	            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	            // The text carries the share text and the link. The image is the app logo.
	            weiboMessage.textObject = getTextObj(shearttext,Shareurl);

	            weiboMessage.imageObject = getImageObj();
	            
	            // 2. 初始化从第三方到微博的消息请求
	            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	            // 用transaction唯一标识一个请求
	            request.transaction = String.valueOf(System.currentTimeMillis());
	            request.multiMessage = weiboMessage;
	            
	            // 3. 发送请求消息到微博，唤起微博分享界面
	            mWeiboShareAPI.sendRequest(request);
	      }
	      
	  
	      /**
	       * 获取分享的图片
	       */
	      private ImageObject getImageObj() {
	          ImageObject imageObject = new ImageObject();
	          Drawable d = getResources().getDrawable(R.drawable.logo_150);
	          Bitmap bmp = ((BitmapDrawable)d).getBitmap();
	          imageObject.setImageObject(bmp);
	          return imageObject;
	      }
	      /**
	       * 获取分享的文本模板。
	       */
	      private TextObject getTextObj(final String shearttext,final String Shareurl) {
	    	  TextObject textObject = new TextObject();
	          textObject.text = getSharedText(shearttext,Shareurl);
	          return textObject;
	      }
	      
	      private String getSharedText(String shearttext,String Shareurl) {
	          // For example, share text "Hi" with URL u gives "Hi @爪印社区  u".
	          String text = shearttext + " @爪印社区";
	          getString(R.string.weibosdk_demo_app_url);
	              text += "  " + Shareurl;
	              return text;
	      }
	      // 微博客户端分享完成后返回的结果
	      @Override
	      public void onResponse(BaseResponse baseResp) {
	          // Success, cancel and failure each show a toast, and failure adds the SDK's errMsg.
	          // Any other code is ignored.
	          switch (baseResp.errCode) {
	          case WBConstants.ErrorCode.ERR_OK: // 成功
	              Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
	              break;
	          case WBConstants.ErrorCode.ERR_CANCEL: // 取消
	              Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
	              break;
	          case WBConstants.ErrorCode.ERR_FAIL: // 失败
	              Toast.makeText(this, 
	                      getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
	                      Toast.LENGTH_LONG).show();
	              break;
	          }
	          }

	/**
	 * This holder is for the topic-tag items in addTagViews. It is separate from
	 * GridAdapter.ViewHolder.
	 */
	class ViewHolder {
		Button labelbtn;
		ImageView labelimg;
	}
}
