/*
 * Shows a grid of activities loaded from the server, or from the saved copy when offline, and
 * pages through that list on the device. listactivty holds the full list and datalistactivty holds
 * the part on screen, which the adapter is given. Pulling down asks for page "0" again through
 * handler. Pulling up appends up to row more items from listactivty without any new request. Every
 * pull ends by closing the refresh state.
 */
package com.sy.momopet.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sy.pet.adapter.ActivityGridAdapter;
import com.sy.pet.databean.ActivityBean;
import com.sy.pet.util.Common;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 */
public class Activitieslist extends BaseActivity {

	DisplayImageOptions options;
	ActivityGridAdapter adapter;

	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	MyGridView mGridView;
	List<ActivityBean> listactivty;
	private List<ActivityBean> datalistactivty;
	/**
	 * Number of items that one pull-up appends to the visible list.
	 */
	private final int row = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_list);
		initview();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.transition_in_color)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build(); 
	}

	/**
	 * 重写上滑下滑操作
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			if (Utils.isNetworkAvailable(Activitieslist.this)) {
				HttpRequest.getactivitylist(handler, "0", Activitieslist.this);
			}else{
				mPullRefreshScrollView.onRefreshComplete();
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Items are appended only while fewer are shown than are held. For example, with 25
			// held and 20 shown, 20 + 10 > 25, so items 20 to 24 are added. With 10 shown, items
			// 10 to 19 are added.
			if (datalistactivty != null && listactivty != null
					&& datalistactivty.size() != listactivty.size()) {
				int datasize = datalistactivty.size();
				if (datasize + row > listactivty.size()) {
					for (int i = datasize; i < listactivty.size(); i++) {
						datalistactivty.add(listactivty.get(i));
					}
				} else {
					for (int i = datasize; i < datasize + row; i++) {
						datalistactivty.add(listactivty.get(i));
					}
				}
				if(adapter!=null){
					adapter.setData(datalistactivty);
					adapter.notifyDataSetChanged();
					// 保持上滑下滑的当前状态: once the new rows are laid out, the scroll view (not the
					// grid, which would drift further each time) moves on by 100 px
					mScrollView.post(new Runnable() {
						@Override
						public void run() {
							mScrollView.scrollBy(0, 100);
						}
					});
				}
			}
			// Runs in every case, so the refresh is closed even when nothing was added.
			mPullRefreshScrollView.onRefreshComplete();
		}
	};

	/**
	 * 初始显示十个
	 */
	private void initData() {
		// Resets the visible list to at most the first ten items, which drops anything appended by
		// pull-ups. With 7 items held, all 7 are shown.
		if (listactivty != null) {
			datalistactivty = new ArrayList<ActivityBean>();
			if (listactivty.size() > 10) {
				for (int i = 0; i < 10; i++) {
					datalistactivty.add(listactivty.get(i));
				}
			} else {
				for (int i = 0; i < listactivty.size(); i++) {
					datalistactivty.add(listactivty.get(i));
				}
			}
		}

	}

	private void initview() {
		mGridView = findViewById(R.id.gridview);
		mPullRefreshScrollView = findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(mOnRefreshListener2);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		// Online, the grid is filled later by handler. Offline, it is filled now from the saved
		// list.
		if (Utils.isNetworkAvailable(this)) {
			HttpRequest.getactivitylist(handler, "0", this);
		} else {
			listactivty = SaveData.getlistactivity(Activitieslist.this);
			if (listactivty != null && listactivty.size() > 0) {
				initData();
			}
			// With no saved list, datalistactivty stays null, no adapter is set, and the grid
			// stays empty.
			if (datalistactivty != null) {
				adapter = new ActivityGridAdapter(this, imageLoader,options);
				adapter.setData(datalistactivty);
				mGridView.setAdapter(adapter);
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String xmlResponse = (String) msg.obj;
			// A failed request (no response) only ends the refresh; the list shown and the one
			// saved stay.
			if (xmlResponse == null) {
				mPullRefreshScrollView.onRefreshComplete();
				return;
			}
			listactivty = (List) HttpRequest.GetList(xmlResponse, "activity",
					3);
			// The parsed list is saved before it is checked, so the offline path reads this
			// response next time.
			SaveData.setListActivity(Activitieslist.this, listactivty);
			if (listactivty != null && listactivty.size() > 0) {
				initData();
			}
			// If the new list is empty, initData is skipped, and the rebuilt adapter shows the
			// earlier datalistactivty.
			if (datalistactivty != null) {
				adapter = new ActivityGridAdapter(Activitieslist.this,imageLoader,options);
				adapter.setData(datalistactivty);
				mGridView.setAdapter(adapter);
			}
			mPullRefreshScrollView.onRefreshComplete();
			// 刷新成功声音
		    Common.playRef_success(Activitieslist.this);

		}
	};

}
