/*
 * Embeds a TopicNews screen inside this one. The launch extra "xml" has its newlines removed and
 * is forwarded to a TopicNews activity started through the local activity manager. That activity's
 * decor view is then added full-size into the layout_news_main container. The back image finishes
 * this screen.
 */
package com.sy.momopet.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sy.pet.util.Utils;

public class PrizeActivity extends ActivityGroup {

	private String xml;

	private RelativeLayout rlNewsMain = null;
	private Intent intent = null;
	private RelativeLayout.LayoutParams params = null;
	private View vNewsMain = null;

	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_prize);
		initview();
	}

	private void initview() {
		// Requires launch extras; their "xml" string may be missing (ActivityDetails before its
		// details arrive). getExtras() is null when the intent carries no extras.
		xml = this.getIntent().getExtras().getString("xml");
		intent = new Intent(this, TopicNews.class);
		Log.i("xml", String.valueOf(xml));
		if (Utils.notEmpty(xml)) {
			// When xml is null or empty no extra is put at all, so TopicNews receives no "xml" key
			// rather than an empty one.
			intent.putExtra("xml", xml.replace("\n", ""));
		}
		// "TopicNews" is the id under the local activity manager; the returned decor view is that
		// activity's whole window content.
		vNewsMain = getLocalActivityManager().startActivity("TopicNews", intent)
				.getDecorView();
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rlNewsMain = findViewById(R.id.layout_news_main);
		rlNewsMain.addView(vNewsMain, params);
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
