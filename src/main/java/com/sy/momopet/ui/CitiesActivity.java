/*
 * Shows a province and city wheel picker docked near the bottom of the screen. Provinces come from
 * the "City" entry of CacheManager, and a name array is built per province. The city wheel is
 * rebuilt whenever province scrolling stops. OK returns "province  city" as address plus the city
 * ID as ucityID with RESULT_OK, and cancel finishes without a result. The intent must carry pid
 * and cid, and the cache must already hold the list.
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

import com.sy.pet.databean.ProvinceBean;
import com.sy.pet.util.CacheManager;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class CitiesActivity extends Activity {
	// Scrolling flag
	private boolean scrolling = false;
	private Button bath_okBt;
	private Button bath_cancelBt;
	private int pid;
	private int cid;

	/**
	 * Called when activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bundle = getIntent().getExtras(); // 从bundle中取出数据
		pid = bundle.getInt("pid");
		cid = bundle.getInt("cid");
		setContentView(R.layout.cities_layout);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int w = metric.widthPixels;
		int h = metric.heightPixels;
		float density = metric.density;
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = w;
		p.alpha = 1.0f;
		p.dimAmount = 0.0f;
		p.x = 0;
		// Places the window 300 dp above the bottom edge. For example, with h 1920 and density 3
		// this gives 1920 - 900 = 1020.
		p.y = h - (int) (300 * density);
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
       
		final WheelView provinceWheel = (WheelView) findViewById(R.id.country);
		@SuppressWarnings("unchecked")
		final List<ProvinceBean> listcity = (List<ProvinceBean>) CacheManager
				.getCache("City");
		provinceWheel.setViewAdapter(new ProvinceAdapter(this, listcity));
		// cities[i][j] is the name of the j-th city of province i, so wheel positions map straight
		// back into listcity when OK is pressed.
		final String cities[][] = new String[listcity.size()][];
		for (int i = 0; i < listcity.size(); i++) {
			cities[i] = new String[listcity.get(i).getCitymessage().size()];
		}
		for (int i = 0; i < cities.length; i++) {
			for (int j = 0; j < cities[i].length; j++) {
				cities[i][j] = listcity.get(i).getCitymessage()
						.get(j).getName();
			}
		}

		final WheelView city = (WheelView) findViewById(R.id.city);
		// Fills the wheel from province index 1, which needs at least two provinces. The fill is
		// replaced after the province is set below.
		updateCities(city, cities, 1);

		// This listener does nothing. The city wheel changes only in onScrollingFinished.
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

		provinceWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city, cities, provinceWheel.getCurrentItem());
			}
		});

		city.setVisibleItems(5);
		provinceWheel.setVisibleItems(3);
		// The order matters here. The province is chosen first, then the city wheel is rebuilt for
		// it and centred, and then cid replaces that centred choice.
		provinceWheel.setCurrentItem(pid);
		updateCities(city, cities, provinceWheel.getCurrentItem());
		city.setCurrentItem(cid);
		bath_okBt = (Button) findViewById(R.id.bath_okBt);
		bath_okBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Province and city names are joined with two spaces, and both are read at the
				// wheels' current positions.
				intent.putExtra("address", new StringBuilder(String.valueOf(listcity
						.get(provinceWheel.getCurrentItem()).getName()))
						.append("  ")
						.append(listcity.get(provinceWheel.getCurrentItem())
								.getCitymessage().get(city.getCurrentItem())
								.getName()).toString());
				intent.putExtra("ucityID", listcity.get(provinceWheel.getCurrentItem()).getCitymessage().get(city.getCurrentItem()).getID());
				setResult(Activity.RESULT_OK, intent);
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

	/**
	 * Updates the city wheel
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);

		// Selects the middle city. For example, 7 cities select index 3 and 4 cities select index
		// 2.
		city.setCurrentItem(cities[index].length / 2);
	}

	/**
	 * Each row is drawn from the tempitem layout with the province name put into tempValue. The
	 * count and text come straight from the list.
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
		List<ProvinceBean> list;

		protected ProvinceAdapter(Context context, List<ProvinceBean> list) {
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
			return list.get(index).getName();
		}
	}

}
