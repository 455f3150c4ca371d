/*
 * Wheel picker for sex with two entries, index 0 男 and index 1 女. It reuses the cities layout,
 * hides its second wheel, and places the window low on the screen like the other small dialogs.
 * The "sex" string extra sets the starting index. OK returns the selected index as the int extra
 * "Sex" with RESULT_OK, and cancel finishes with no result.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SexActivity extends Activity {
	private Button bath_okBt;
	private Button bath_cancelBt;

	int sex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = this.getIntent().getExtras();
		// parseInt throws NumberFormatException when "sex" is missing or not a number; "1" starts
		// on 女.
		sex = Integer.parseInt(extras.getString("sex"));
		setContentView(R.layout.cities_layout);

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度

		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

		p.width = width; // 宽度设置为屏幕宽度
		p.alpha = 1.0f; // 设置本身透明度

		p.dimAmount = 0.0f; // 设置黑暗度
		p.x = 0;
		// Same placement as the other dialogs: height minus 300 dp, e.g. 1920 - 300 × 3 = 1020 px.
		p.y = height - ((int) (density * 300));
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

		final WheelView sexWheel = (WheelView) findViewById(R.id.country);

		WheelView city = (WheelView) findViewById(R.id.city);
		// The city wheel is hidden and takes no space.
		city.setVisibility(View.GONE);

		final ArrayList list = new ArrayList();
		list.add("男");
		list.add("女");
		sexWheel.setViewAdapter(new SexAdapter(SexActivity.this, list));

		sexWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		sexWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				// scrolling records whether the wheel is moving; it is set here and reset when the
				// scroll ends.
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});

		// Three rows are shown although there are only two entries.
		sexWheel.setVisibleItems(3); // Number of visible items
		sexWheel.setCurrentItem(sex);

		bath_okBt = (Button) findViewById(R.id.bath_okBt);
		bath_okBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// The result is the wheel index as an int (0 or 1), while the input was a numeric
				// string.
				intent.putExtra("Sex", sexWheel.getCurrentItem());

				setResult(RESULT_OK, intent);

				finish();
			}
		});
		bath_cancelBt = (Button) findViewById(R.id.bath_cancelBt);
		bath_cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private boolean scrolling = false;

	/**
	 * Adapter for the sex wheel
	 */
	private class SexAdapter extends AbstractWheelTextAdapter {

		/**
		 * Raw list of the labels shown, in wheel order.
		 */
		ArrayList list;

		protected SexAdapter(Context context, ArrayList list) {
			// NO_RESOURCE leaves the text view unset in the constructor; setItemTextResource then
			// points labels at tempValue inside the tempitem layout.
			super(context, R.layout.tempitem, NO_RESOURCE);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);

			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Appending "" turns the untyped element into text.
			return list.get(index) + "";
		}
	}
}
