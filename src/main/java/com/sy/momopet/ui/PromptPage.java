/*
 * Shows three tip images one after another, advancing on each tap anywhere in the layout and
 * closing the screen after the last one. current indexes tips and starts at 0, so the first tip
 * shows as soon as the screen opens.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PromptPage extends Activity {
	ImageView prompt_img;
	RelativeLayout prompt_layout;
	/**
	 * Array order is display order; the bound check in the tap handler is written as 2, which
	 * matches these three entries.
	 */
	int[] tips = { R.drawable.ts_xj_tz, R.drawable.ts_xj_dq,
			R.drawable.ts_xj_qp };
	int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prompt_page);
		prompt_img = (ImageView) findViewById(R.id.prompt_img);
		prompt_img.setBackgroundResource(tips[current]);
		prompt_layout = (RelativeLayout) findViewById(R.id.prompt_layout);

		prompt_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				current++;
				// Indexes 0 to 2 map onto tips. The tap after the last image (current
				// becomes 3) finishes instead of reading past the array.
				if (current <= 2) {
					prompt_img.setBackgroundResource(tips[current]);
				} else {
					finish();
				}
			}
		});
	}
}
