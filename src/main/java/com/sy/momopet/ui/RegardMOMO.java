/*
 * Shows an about page: a fixed block of grey lines built from HTML in one TextView, and a back
 * image that closes the screen.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RegardMOMO extends Activity {
	TextView rmomotext;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regard_momo);
		rmomotext = (TextView) findViewById(R.id.rmomotext);
		// fromHtml turns each font tag into a colour span and each br into a line break, so the
		// double br leaves a blank line between entries.
		Spanned spanned = Html
				.fromHtml("<font color=#9F9F9F>摸摸宠物</font><br/><br/>"
						+ "<font color=#9F9F9F>宠物主人必备APP</font><br/><br/>"
						+ "<font  color=#9F9F9F>有趣的宠物相机</font><br/><br/>"
						+ "<font color=#9F9F9F>记录爱宠成长</font><br/><br/>"
						+ "<font color=#9F9F9F>专属的宠物社区</font><br/><br/>"
						+ "<font color=#9F9F9F>认识更多养宠的小伙伴</font><br/><br/>"
						+ "<font color=#9F9F9F>总之用心做，只属于你的产品</font><br/>");

		rmomotext.setText(spanned);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
