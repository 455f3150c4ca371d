/*
 * Settings screen that routes every button through one click handler to open the about, feedback
 * and share screens, or popups for clearing the cache, checking the version and exiting. On
 * creation it labels the version button with the installed version name. It also asks the server
 * for its version and shows the vnew marker when the two differ. The version button compares
 * against the version stored by SaveData, not against that server reply.
 */
package com.sy.momopet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.pet.util.AppUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;

public class SetUp extends BaseActivity implements View.OnClickListener {

	private ImageView back;

	Button exit;
	Button version;
	private Button clearcache;
	Button feedback;
	Button regardmomo;
	Button shareapp;
	TextView vnew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		shareapp = (Button) findViewById(R.id.shareapp);
		shareapp.setOnClickListener(this);
		regardmomo = (Button) findViewById(R.id.regardmomo);
		regardmomo.setOnClickListener(this);
		feedback = (Button) findViewById(R.id.feedback);
		feedback.setOnClickListener(this);
		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(this);
		version = (Button) findViewById(R.id.version);
		version.setOnClickListener(this);
		vnew = (TextView) findViewById(R.id.vnew);
		Spanned spanned = Html
				.fromHtml("<font >版本号</font><font color=#A19992>  v"
						+ AppUtil.getVersionName(this) + "</font>");
		clearcache = (Button) findViewById(R.id.clearcache);
		version.setText(spanned);
		clearcache.setOnClickListener(this);

		HttpRequest.Appversion(new GetDataHandler() {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				// GetList pulls the value for "ResponseData" and 15 from the reply, and it is cast
				// to String. The match is exact, so "1.2" and "1.2.0" count as different, and a
				// null reply also shows the marker.
				String serverVersion = (String) HttpRequest.GetList((String) obj,
						"ResponseData", 15);
				if (AppUtil.getVersionName(SetUp.this).equals(serverVersion)) {
					vnew.setVisibility(View.INVISIBLE);
				} else {
					vnew.setVisibility(View.VISIBLE);
				}
			};

			@Override
			public void onFailure(Object obj) {
				// On failure vnew keeps whatever visibility the layout gave it.
				super.onFailure(obj);
			};
		}, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.regardmomo:
			Intent RegardMOMOI = new Intent(this, RegardMOMO.class);
			startActivity(RegardMOMOI);
			break;
		case R.id.clearcache:
			// imageLoader is inherited from BaseActivity and handed to the cache-clearing popup.
			PopupWindowShow.showclearcache(this, "确定清除缓存", "取消", "确定",
					imageLoader);
			break;
		case R.id.feedback:
			Intent FeedbackI = new Intent(this, Feedback.class);
			startActivity(FeedbackI);
			break;
		case R.id.shareapp:
			Intent share = new Intent(this, Share.class);
			// The app share uses type 1 with empty filename and uID, since no picture or user is
			// involved.
			share.putExtra("type", 1);
			share.putExtra("filename", "");
			share.putExtra("uID", "");
			share.putExtra("title", "摸摸");
			share.putExtra("description", "摸摸 - 会讲故事的宠物相机，一款只为宠物主人打造的APP。");
			startActivity(share);
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			break;
		case R.id.version:
			// With no stored version the button does nothing; otherwise an equal version gives a
			// notice and a different one offers the update dialog.
			if (Utils.notEmpty(SaveData.getAPPVER(this))) {
				if (AppUtil.getVersionName(this).equals(
						SaveData.getAPPVER(this))) {
					PopupWindowShow.showPromptbox(this, "当前已经是最新版本", "确定");
				} else {
					PopupWindowShow.showWhethertoshutdown(this, "发现有新版本，赶快更新吧！",
							"稍后再说", "立即更新");
				}
			}

			break;
		case R.id.exit:
			PopupWindowShow.showExit(this, "确认退出", "确定", "取消");
			break;
		default:
			break;
		}
	}
}
