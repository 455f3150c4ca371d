/*
 * Small dialog window for the user's photo with delete, replace and cancel. Delete returns state
 * "delimg" at once. Replace starts TakeCamera with type 3 under request code 4. When that returns
 * RESULT_OK, its "imgurl" is forwarded as "imgurl1" with state "updateimg". Cancel closes with no
 * result.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class SetUserPhoto extends Activity implements View.OnClickListener {

	private Button cancel;
	private Button delimg;
	private Button updateimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.del_or_updateimg);
		initview();
	}

	private void initview() {
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度

		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

		p.width = width; // 宽度设置为屏幕宽度
		p.alpha = 1.0f; // 设置本身透明度

		// A dim amount of 0 leaves the screen behind undimmed.
		p.dimAmount = 0.0f; // 设置黑暗度
		p.x = 0;
		// The offset is the screen height minus 300 dp in pixels; e.g. 1920 px tall at density 3
		// gives 1920 - 900 = 1020.
		p.y = height - ((int) (density * 300));
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		cancel = (Button) findViewById(R.id.cancel);
		delimg = (Button) findViewById(R.id.delimg);
		updateimg = (Button) findViewById(R.id.updateimg);
		cancel.setOnClickListener(this);
		delimg.setOnClickListener(this);
		updateimg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This intent is only filled in the delete branch; replace sends its own result later from
		// onActivityResult.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.delimg:
			intent.putExtra("state", "delimg");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.updateimg:
			Intent takeCameraI = new Intent(SetUserPhoto.this, TakeCamera.class);
			takeCameraI.putExtra("type", 3);
			startActivityForResult(takeCameraI, 4);
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data must be non-null when the camera returns OK; a cancelled camera leaves this dialog
		// open.
		if (resultCode == RESULT_OK && requestCode == 4) {
				String imgurl = data.getStringExtra("imgurl");
				Intent intent = new Intent();
				intent.putExtra("state", "updateimg");
				intent.putExtra("imgurl1", imgurl);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
}
