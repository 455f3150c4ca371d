/*
 * Dialog placed low on the screen with three share targets, each wired to onClick, whose switch
 * has only a default branch. After the views are set up, the WeChat API is created and registered
 * with Constants.WXAPP_ID, and the Weibo share API is created and registered. Weibo responses
 * arrive through onResponse.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sy.pet.util.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareApp extends Activity implements View.OnClickListener,
		IWeiboHandler.Response {
	private IWXAPI wxApi;
	TextView share_friend;
	TextView share_friendq;
	TextView share_sina;
	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_app);
		initView();
		// initView runs first, so the window is already placed and the targets bound before the
		// SDKs are registered.
		shareInitialize(savedInstanceState);
	}

	public void shareInitialize(Bundle savedInstanceState) {
		wxApi = WXAPIFactory.createWXAPI(this, Constants.WXAPP_ID);
		wxApi.registerApp(Constants.WXAPP_ID);
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();

		// The download listener is only registered when the Weibo client is absent; cancelling
		// that download shows a short toast.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						public void onCancel() {
							// 此处实现用户取消下载微博客户端的逻辑
							Toast.makeText(ShareApp.this,
									R.string.weibosdk_demo_cancel_download_weibo,
									Toast.LENGTH_SHORT).show();
						}
					});
		}

		// The launch intent is only passed to the Weibo handler when the activity is being
		// recreated from saved state.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
		}
	}

	private void initView() {
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度
		
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		
		p.width = width; // 宽度设置为屏幕宽度
		p.alpha = 1.0f; // 设置本身透明度
		
		p.dimAmount = 0.0f; // 设置黑暗度
		p.x=0;
		// Same placement as the other dialogs: the screen height minus 300 dp in pixels.
		p.y=height-((int)(density*300));
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL); 
	
		
		
		share_friend = (TextView) findViewById(R.id.share_friend);
		share_friendq = (TextView) findViewById(R.id.share_friendq);
		share_sina = (TextView) findViewById(R.id.share_sina);
		share_friend.setOnClickListener(this);
		share_friendq.setOnClickListener(this);
		share_sina.setOnClickListener(this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
