/*
 * Opens a QQ login page in a full-screen WebView with no title bar; the page address is the fixed
 * URL field.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class QQWebLogin extends Activity {
	private WebView webView;
	/**
	 * The query asks for a token-type response for the listed scopes with display=mobile;
	 * client_id and pt_3rd_aid are sent exactly as written here.
	 */
	String URL = "https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=716027609&pt_3rd_aid=YOUR_QQ_APP_ID&style=35&s_url=https%3A%2F%2Fconnect.qq.com&refer_cgi=authorize&which=&response_type=token&client_id=YOUR_QQ_APP_ID&redirect_uri=www.qq.com&scope=add_share,get_user_info,get_info&display=mobile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The full-screen flag and the no-title feature are both set before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.qqlogin_web);
		webView = (WebView) findViewById(R.id.qqlogin);

		webView.loadUrl(URL);
		// 开启JavaScript支持
		webView.getSettings().setJavaScriptEnabled(true);
	}
}
