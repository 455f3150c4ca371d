/*
 * Presents a sharing panel that sends a cached photo, the app logo, an app link or a topic link to
 * WeChat, QQ, Qzone or Weibo, and for topics can ask the server to delete or report them. onCreate
 * reads the launch extras into fields, picks a layout by type, then initview builds either a
 * six-cell grid or three app buttons, and shareInitialize creates the QQ, WeChat and Weibo API
 * handles. Clicks route through onItemClick or onClick to per-platform senders, which read the
 * shared fields url, title, description, filename, aID and ID. onItemClick rewrites url and
 * getSharedText rewrites title, so the values a sender sees depend on what ran before it.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sy.momopet.R;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.FakeBean;
import com.sy.pet.share.BaseUiListener;
import com.sy.pet.sina.SinaSharaUtil;
import com.sy.pet.util.Common;
import com.sy.pet.util.Constants;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.ImageTools;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.Utils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Share extends Activity implements View.OnClickListener,
		IWeiboHandler.Response {
	Button finishbtn;
	TextView sharetitle;
	GridView shareGrid;

	/**
	 * Maps a cache key such as filename or "momologo" to a file; every image share resolves its
	 * local path through getFile(key).
	 */
	FileCache filecache;
	FakeBean bean = new FakeBean();
	TextView share_friend;
	TextView share_friendq;
	TextView share_sina;
	private TextView cancel;
	/**
	 * Cache key of the image being shared; the value "momologo" switches the grid into topic mode
	 * (topic link shares plus the delete/report cell).
	 */
	private String filename;
	
	

	private IWXAPI wxApi;
	private IWeiboShareAPI mWeiboShareAPI = null;
	
	SinaSharaUtil sinaShareUtil;

	/**
	 * Target link for webpage and Qzone shares; onItemClick replaces it with the topic link before
	 * any grid share runs.
	 */
	String url = "http://app.example";
	String title = "摸摸宠物";
	String description = "";
	/**
	 * Chooses the layout: 0 gives the photo/topic grid, any other value the app-share buttons;
	 * several senders also branch on 1 for the app case.
	 */
	public int type = 0;
	String uID;
	
	/**
	 * Filled from the "activityID" extra; used as the topic id in share links and in the delete
	 * and report posts.
	 */
	String aID;
	/**
	 * Filled from the "ID" extra; compared with the logged-in user id to offer delete (own topic)
	 * or report (someone else's).
	 */
	String ID;

	private final String tag = "Share";

	/**
	 * 处理删除结果
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String xmlResponse = (String) msg.obj;
			if (Utils.notEmpty(xmlResponse)) {
				String isSuccess = (String) HttpRequest.GetList(xmlResponse,
						"ResponseTitle", 7);
				if ("R00000".equals(isSuccess)) {
					Intent intent = new Intent();
					Common.showToast(Share.this, "删除成功");
					setResult(RESULT_OK, intent);
					finish();
				} else if ("E00000".equals(isSuccess)) {
					Common.showToast(Share.this, "删除失败");
				}
			} else {
				Common.showToast(Share.this, "网络异常");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		filecache = new FileCache(this);

		Bundle extras = getIntent().getExtras();
		filename = extras.getString("filename");
		type = extras.getInt("type");
		uID = extras.getString("uID");
		description = extras.getString("description");
		title = extras.getString("title");
		try {
			// A missing key yields null, and the later string joins then put the text "null" into
			// links and JSON bodies.
			aID = extras.getString("activityID");
			ID = extras.getString("ID");
		} catch (Exception e) {
		}
		if (type == 0) {
			setContentView(R.layout.activity_share);
			try {
				// An empty filename stores the bundled logo in the cache under "momologo" and uses
				// that key. A null filename throws here, the exception is swallowed, and filename
				// stays null.
				if (filename.equals("")) { // 默认
					filecache.put("momologo", getBitmap());
					filename = "momologo";
				}
			} catch (Exception e) {
			}
		} else {
			url = "http://app.example";
			setContentView(R.layout.share_app);
		}
		// initview only needs type, filename, uID and ID from above; shareInitialize must run
		// before any click, because it creates wxApi, mTencent and mWeiboShareAPI.
		initview();
		shareInitialize(savedInstanceState);
		sinaShareUtil = new SinaSharaUtil(this);
	}

	/**
	 * 初始化分享
	 **/
	public void shareInitialize(Bundle savedInstanceState) {
		// -----------------------------------------------

		bean.setId(1);
		bean.setImg_url("http://www.app.example/upimages/10001.jpg");
		bean.setName("kka");

		// -----------------------------------------------
		// 1、初始化QQ
		mTencent = Tencent.createInstance(Constants.APP_ID,
				getApplicationContext());

		// 2、初始化微信
		wxApi = WXAPIFactory.createWXAPI(this, Constants.WXAPP_ID);
		// Registers the app id so that later sendReq calls on wxApi are accepted by WeChat.
		wxApi.registerApp(Constants.WXAPP_ID);

		// 3、初始化新浪微博
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		// Registers the download listener only when the Weibo client is missing; its only visible
		// effect here is a toast when the user cancels the download.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI
					.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
							Toast.makeText(Share.this,
									R.string.weibosdk_demo_cancel_download_weibo,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
		// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
		// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		// 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；
		// 失败返回 false，不调用上述回调
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	// --装载填充数据
	private void initview() {
		// Stretches the window to the full screen width and offsets it by height minus 300 dp. For
		// example, a 1920 px tall screen at density 3 gives y = 1920 - 900 = 1020.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度
		int height = metric.heightPixels; // 高度
		float density = metric.density; // 密度因子
		WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		p.width = width;
		p.alpha = 1.0f; // 设置本身透明度
		// A dim amount of zero leaves the content behind the panel undimmed.
		p.dimAmount = 0.0f; // 设置黑暗度
		p.x = 0;
		p.y = height - (int) (300.0f * density);

		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		
		if (type == 0) { // 分享照片
			shareGrid = findViewById(R.id.allApps);
			finishbtn = findViewById(R.id.finishbtn);
			sharetitle = findViewById(R.id.sharetitle);
			finishbtn.setOnClickListener(this);

			shareGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

			List<HashMap<String, Object>> lst;

			lst = new ArrayList<HashMap<String, Object>>();

			// The loop index becomes the grid position, and onItemClick switches on that same
			// position, so both switches must keep the same order.
			for (int i = 0; i < 6; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				switch (i) {
				case 0:
					map.put("itemImage",
							R.drawable.share_sharecenter_wechatmoment2);
					map.put("itemText", "微信朋友圈");
					break;
				case 1:
					map.put("itemImage",
							R.drawable.share_sharecenter_wechatfriend2x);
					map.put("itemText", "微信好友");
					break;
				case 2:
					map.put("itemImage", R.drawable.share_sharecenter_qzone2x);
					map.put("itemText", "QQ空间");
					break;
				case 3:
					map.put("itemImage",
							R.drawable.share_sharecenter_qqfriends2x);
					map.put("itemText", "QQ好友");
					break;
				case 4:
					map.put("itemImage",
							R.drawable.share_sharecenter_sinaweibo2x);
					map.put("itemText", "新浪微博");
					break;
				case 5:
					// Cell 5 gets an icon only for a topic, meaning uID is set and filename is
					// "momologo"; otherwise its map stays empty and the cell shows nothing. On the
					// topic path, ID must be non-null or the comparison throws.
					if (Utils.notEmpty(uID)) { // 话题
						sharetitle.setText("分享到");
						if (filename.equals("momologo")) { // 如果是话题则显示删除或者举报
							if (ID.equals(LoginUtil.getUserId(this))) {
								map.put("itemImage", R.drawable.more_icon_delete);
								map.put("itemText", "删除");
							} else {
								map.put("itemImage", R.drawable.more_icon_report);
								map.put("itemText", "举报");
							}
						}
					} else {
						sharetitle.setText("已保存到相册，立刻分享给小伙伴吧");

					}
					break;
				}

				lst.add(map);
			}

			// Binds each map's "itemImage" and "itemText" values to the image and text views of
			// item_sharegrid.
			SimpleAdapter adapter = new SimpleAdapter(this, lst,
					R.layout.item_sharegrid,
					new String[] { "itemImage", "itemText" }, new int[] {
							R.id.imageView_ItemImage, R.id.textView_ItemText });

			shareGrid.setAdapter(adapter);
			shareGrid.setOnItemClickListener(shareGridClickListener);
		} else { // 分享app

			// The app layout has three share targets and a cancel button, all handled in onClick.
			share_friend = findViewById(R.id.share_friend);
			share_friendq = findViewById(R.id.share_friendq);
			share_sina = findViewById(R.id.share_sina);
			cancel = findViewById(R.id.cancel);
			share_friend.setOnClickListener(this);
			share_friendq.setOnClickListener(this);
			share_sina.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}
	}

	/**
	 * GridView的单击事件
	 * */
	private AdapterView.OnItemClickListener shareGridClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Runs for every position, so the Qzone share of a plain photo also points at the
			// topic link. For example, ID "12" and aID "34" give "...?result=12-34".
			url = "http://www.pet.example/share/s_topic.html?result=" + ID + "-"
					+ aID;

			switch (position) {
			case 0:
				if (type == 1) { // 分享app到微信朋友圈
					weixinShare(true);
				} else if (type == 0) { // 默认分享照片
					// For the grid, filename decides between sending the photo itself and sending
					// the topic as a link.
					if (!"momologo".equals(filename)) {// 照片
						sendImgWithoutThumbData(true, filename);
					} else { // 分享话题到朋友圈
						TOPICweixinShare(true);
					}
				} else { // 其他类型分享图片
					sendImg(true, filename);
				}
				break;
			case 1:
				if (type == 1) { // 分享app到到微信好友
					weixinShare(false);
				} else if (type == 0) {
					if (!"momologo".equals(filename)) {// 照片
						sendImgWithoutThumbData(false, filename);
					} else {
						TOPICweixinShare(false); // 分享到微信朋友
					}
				} else {
					sendImg(false, filename);
				}
				break;
			case 2:
				if (type == 0) { // 照片
					// Qzone receives the cached image under filename together with the url set
					// above, whatever the type.
					shareToQzone(filename);
				} else {
					shareToQzone(filename);
				}
				break;
			case 3:
				if (type == 0) { // 照片
					if (!"momologo".equals(filename)) {// 照片
						onClickShare(filename);
					} else {
						TOPIConClickShare(filename);
					}
				} else { // 应用 or 照片
					onClickShare(filename);
				}
				break;
			case 4:
				// Weibo receives text and image; which of them actually arrive depends on the
				// client's API level (see sendMessage).
				sendMessage(true, true, true, false, false, false);
				break;
			case 5:
				// The cell is empty unless it was filled for a topic (see initview).
				if (!Utils.notEmpty(uID) || !"momologo".equals(filename)) {
					break;
				}
				if (ID.equals(LoginUtil.getUserId(Share.this))) {
					deltopic(); // 删除话题
				} else {
					reporttopic(); // 举报话题
				}
				break;
			}

			// The panel closes right after dispatch; for cell 5, the server callbacks arrive after
			// this call.
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		// Handles the app layout: share_friendq goes to the WeChat timeline, share_friend to a
		// WeChat chat, share_sina to Weibo.
		switch (v.getId()) {
		case R.id.finishbtn:
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.share_friendq:
			weixinShare(true);

			break;
		case R.id.share_friend:
			weixinShare(false);
			break;
		case R.id.share_sina:
			sendMessage(true, true, true, false, false, false);
			break;
		}
	}

	/**
	 * 发送照片到微信
	 */
	private void sendImg(boolean toTimeline, String filepath) {
		// Resolves the cached file for the key and shares it by path, so the file must exist in
		// the cache.
		String path = filecache.getFile(filepath).toString();
		// 初始化一个WXImageObject对象
		WXImageObject imgObj = new WXImageObject();

		// 设置文件路径
		imgObj.setImagePath(path);

		// 初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description = "摸摸宠物，有趣的宠物相机，宠物主人必备APP。";
		// 设置缩略图
		Bitmap bmp = BitmapFactory.decodeFile(path);
		// The 150x150 copy is PNG-encoded into thumbData, and bmpToByteArray recycles that copy
		// afterwards.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		bmp.recycle();
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		msg.setThumbImage(bmp);
		msg.title = "摸摸宠物";
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The "img" prefix plus the current milliseconds tags the request so that WeChat's reply
		// can be matched to it.
		req.transaction = "img" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// true posts to the Moments timeline, false to a chat session.
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// 调用api接口，发送数据到微信
		wxApi.sendReq(req);
	}

	/**
	 * 发送照片到微信（不设置缩略图数据）
	 */
	private void sendImgWithoutThumbData(boolean toTimeline, String filepath) {
		// Same as sendImg, except thumbData is not assigned from a scaled copy; only setThumbImage
		// is called.
		String path = filecache.getFile(filepath).toString();
		// 初始化一个WXImageObject对象
		WXImageObject imgObj = new WXImageObject();

		// 设置文件路径
		imgObj.setImagePath(path);

		// 初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description = "摸摸宠物，有趣的宠物相机，宠物主人必备APP。";
		// 设置缩略图
		Bitmap bmp = BitmapFactory.decodeFile(path);
		Bitmap.createScaledBitmap(bmp, 150, 150, true);
		bmp.recycle();
		msg.setThumbImage(bmp);
		msg.title = "摸摸宠物";
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "img" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// 调用api接口，发送数据到微信
		wxApi.sendReq(req);
	}

	/**
	 * Bitmap 转 byte
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The bitmap is recycled only
		// after compress, once its pixels are in the stream.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream releases nothing; any exception is only printed.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 话题分享到微信朋友或朋友圈
	 * 
	 * @param flag
	 *            true朋友圈，false好友
	 */
	public void TOPICweixinShare(boolean flag) {
		// Sends the topic as a webpage link with a 100x100 logo thumbnail and the description
		// extra. If the logo fails to decode, nothing is sent, but the panel still closes.
		Bitmap bmp = getBitmap();
		if (bmp != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = "http://www.pet.example/share/s_topic.html?result="
					+ ID + "-" + aID;
			WXMediaMessage message = new WXMediaMessage(webpageObject);
			message.title = "摸摸宠物";
			message.description = description;
			message.thumbData = bmpToByteArray(thumbBmp, true);
			message.setThumbImage(bmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img/text");
			req.message = message;
			req.scene = flag ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		}
		finish();
	}

	/**
	 * 分享到微信朋友或朋友圈
	 * 
	 * @param flag
	 *            true朋友圈，false好友
	 */
	public void weixinShare(boolean flag) {
		// Timeline shares put the slogan in the title with an empty description, while chat shares
		// use the title extra with the slogan as description. The link comes from url.
		Bitmap bmp = getBitmap();
		if (bmp != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = url;
			WXMediaMessage message = new WXMediaMessage(webpageObject);

			if (flag) {
				message.title = "摸摸宠物，有趣的宠物相机，宠物主人必备APP。";
				message.description = "";
			} else {

				message.title = title;
				message.description = "摸摸宠物，有趣的宠物相机，宠物主人必备APP。";
			}

			message.thumbData = bmpToByteArray(thumbBmp, true);
			message.setThumbImage(bmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img/text");
			req.message = message;
			req.scene = flag ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		}
		finish();
	}

	private String buildTransaction(final String type) {
		// Produces a string like "img/text" followed by the current milliseconds; a null type
		// gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 分享到qq空间
	 **/
	private void shareToQzone(String key) {

		// req_type 1 sends an image-and-text post; the image is a local cache path and targetUrl
		// is the current url field.
		String imagePath = filecache.getFile(key).toString();

		final Bundle params = new Bundle();
		params.putInt("req_type", 1); // 图文
		params.putString("title", title);// 必填
		params.putString("summary", description);// 选填
		params.putString("targetUrl", url);// 必填
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imagePath);
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(this, params, new BaseUiListener());
	}

	/**
	 * 话题分享到QQ
	 * */
	private void TOPIConClickShare(String key) {
		// The default QQ share type sends a link card whose target is the topic page, with the
		// cached image, the app name as title and the description as summary.
		String imagePath = filecache.getFile(key).toString();

		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "摸摸宠物");
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
				"http://www.pet.example/share/s_topic.html?result=" + ID + "-"
						+ aID);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "摸摸宠物");// 必填
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
		mTencent.shareToQQ(this, params, new BaseUiListener());
	}

	/**
	 * 分享到QQ
	 * 
	 * @param key
	 */
	private void onClickShare(String key) {
		// The image-only QQ share type sends just the local image and the app name, with no link
		// or title.
		String imagePath = filecache.getFile(key).toString();

		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_IMAGE);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "摸摸宠物");
		mTencent.shareToQQ(this, params, new BaseUiListener());
	}

	// ------------------------------新浪微博-----------------------------------//
	/**
	 * 分享到微博
	 * 
	 * @param hasText
	 * @param hasImage
	 * @param hasWebpage
	 * @param hasMusic
	 * @param hasVideo
	 */
	private void sendMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo,
			boolean hasVoice) {
		// A client that does not support the share API gets only a toast. At level 10351 or
		// higher, text and image travel together; below it, sendSingleMessage is used. Only
		// hasText and hasImage shape the message.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351 /* ApiUtils.BUILD_INT_VER_2_2 */) {
				sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic,
						hasVideo, hasVoice);
			} else {
				sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic,
						hasVideo);
			}
		} else {
			Toast.makeText(Share.this,
					R.string.weibosdk_demo_not_support_api_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 注意：当 {@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时，支持同时分享多条消息，
	 * 同时可以分享文、图片、网页、音乐、视频中的任意一种。
	 * 
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo,
			boolean hasVoice) {
		// Text comes from getSharedText(0) and the image from getImageObj; both read the current
		// type and filename.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()} <
	 * 10351 时，只支持分享单条消息，即文、图片、网页、音乐、视频中的一种，不支持Voice消息。
	 * 
	 */
	private void sendSingleMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// A single message holds one media object, so when both flags are set the image replaces
		// the text. For types other than 1, the request carries no media object.
		if(type == 1){
			if (hasText) {
				weiboMessage.mediaObject = getTextObj();
			}
			if (hasImage) {
				weiboMessage.mediaObject = getImageObj();
			}
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = getSharedText(0);
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		Bitmap bmp;
		// Type 1 shares the bundled Weibo artwork; any other type decodes the cached file under
		// filename, which is null if the file is missing or cannot be decoded.
		if(type == 1){
			Drawable d = getResources().getDrawable(R.drawable.newweiboshare);  
			bmp = ImageTools.drawableToBitmap(d);   
		}else {
			String imagePath = filecache.getFile(filename).toString();
			bmp = BitmapFactory.decodeFile(imagePath);
		}
		imageObject.setImageObject(bmp);
		return imageObject;
	}

	
	/**
	 * Decodes the bundled logo freshly on each call, since callers recycle the result; the WeChat
	 * senders check it for null.
	 */
	private Bitmap getBitmap() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.logo_150);
	}

	/**
	 * 获取分享的文本模板。
	 */
	private String getSharedText(int flag) {
		// Rewrites the title field on each call, so repeated calls keep appending. For type 0,
		// title "A" and description "B" become "AB @摸摸宠物". Non-topic shares use a fixed slogan;
		// topics use title, two spaces, then url.
		String text = "";
		if(type == 1 ){
			title = "摸摸宠物，有趣的宠物相机，宠物主人必备APP。";
		}else if(type == 0){
			title = title+description+" @摸摸宠物";
		}else{
			title = title +" @摸摸宠物";
		}
		
		if(!"momologo".equals(filename)){
			text = "家有萌宠 欢乐多 @摸摸宠物 http://pet.example";
		}else{
			text = title+ "  "+url;
		}
		
		
		String format;
		String demoUrl = getString(R.string.weibosdk_demo_app_url);
		// Flag 0, the only value passed here, matches no case and keeps the text built above;
		// cases 1 to 4 replace it with a resource template.
		switch (flag) {
		
		case 1:
			format = getString(R.string.weibosdk_demo_share_webpage_template);
			text = String.format(format,
					getString(R.string.weibosdk_demo_share_webpage_demo),
					demoUrl);
			break;
		case 2:
			format = getString(R.string.weibosdk_demo_share_music_template);
			text = String.format(format,
					getString(R.string.weibosdk_demo_share_music_demo), demoUrl);

			break;
		case 3:
			format = getString(R.string.weibosdk_demo_share_video_template);
			text = String.format(format,
					getString(R.string.weibosdk_demo_share_video_demo), demoUrl);

			break;
		case 4:
			format = getString(R.string.weibosdk_demo_share_voice_template);
			text = String.format(format,
					getString(R.string.weibosdk_demo_share_voice_demo), demoUrl);
			break;

		}
		return text;
	}

	/**
	 * Created in shareInitialize; used by the QQ and Qzone senders.
	 */
	Tencent mTencent;

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps Weibo's result code to a toast; codes other than OK, cancel and fail show nothing.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(
					this,
					getString(R.string.weibosdk_demo_toast_share_failed)
							+ "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * 举报话题
	 * */
	private void reporttopic() {

		// Builds the report body by string joining: mtype "1", the topic aID as mid, ID as uid,
		// and empty content and link.
		String postjson = "{\"mtype\":\"1\",\"mid\":\"" + aID + "\",\"uid\":\""
				+ ID + "\",\"mcontent\":\"" + "" + "\",\"ulink\":\"" + ""
				+ "\"}";
		HttpRequest.HttpPost("umessage/setreport", postjson,
				new GetDataHandler() {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						String jsonstring = (String) obj;
						Log.i(tag, jsonstring);
						JSONObject json = JSON.parseObject(jsonstring);
						String code = json.getString("code");
						// Only code "1000" confirms the report and closes the panel; other codes
						// and onFailure show nothing.
						if (code.equals("1000")) {

							Common.showToast(Share.this, "举报成功");
							finish();
						}

					}

					@Override
					public void onFailure(Object obj) {
						super.onFailure(obj);
					}
				}, this);

	}

	/**
	 * 删除话题
	 * */
	private void deltopic() {
		// Asks the server to set the topic's aStatus to "9", stamped with the server time from
		// DateUtil.
		String postdeltopic = "{\"sendtime\": \""
				+ DateUtil.getservertime(this) + "\",\"aID\": \"" + aID
				+ "\",\"aStatus\": \"" + "9" + "\"}";
		HttpRequest.HttpPost("topic/changetopic", postdeltopic,
				new GetDataHandler() {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						String jsonstring = (String) obj;
						JSONObject json = JSON.parseObject(jsonstring);
						String code = json.getString("code");

						// On code "1000", closes this panel and the topic details screen.
						// TopicDetails.instance must be non-null at that point, or the second
						// finish throws.
						if (code.equals("1000")) {
							Common.showToast(Share.this, "删除成功");

							finish();// 关闭当前页面 返回主题列表
							TopicDetails.instance.finish();
						}

					}

					@Override
					public void onFailure(Object obj) {
						super.onFailure(obj);
					}
				}, this);
	}
	
}
