package com.sy.momopet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows three tip images in turn, one per tap anywhere on the layout, then closes.
 */
public class PromptPage extends Activity {
	ImageView prompt_img;
	RelativeLayout prompt_layout;
	int[] drawable = { R.drawable.ts_xj_tz, R.drawable.ts_xj_dq,
			R.drawable.ts_xj_qp };
	int drawables = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prompt_page);
		prompt_img = (ImageView) findViewById(R.id.prompt_img);
		prompt_img.setBackgroundResource(drawable[drawables]);
		prompt_layout = (RelativeLayout) findViewById(R.id.prompt_layout);

		prompt_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawables++;
				// Indexes 0 to 2 map onto drawable. The tap after the last image (drawables
				// becomes 3) finishes instead of reading past the array.
				if (drawables <= 2) {
					prompt_img.setBackgroundResource(drawable[drawables]);
				} else {
					finish();
				}
			}
		});
	}
}
