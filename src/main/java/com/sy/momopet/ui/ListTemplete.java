/*
 * Shows a pageable list of packets inside a pull-to-refresh scroll view. onCreate checks the app
 * version against the server, then fetches the packet list from the network or, when offline,
 * loads the copy saved by SaveData. The full list lives in the static listpacket, while
 * datalistpacket holds the shown part, which starts at ten entries and grows by row on each pull
 * up; pull down refetches and restarts paging. Filter results from Filtratedialog, picks on the
 * action sheet and messages to the static messageHandler replace the adapter's data with the full
 * or a filtered list.
 */
package com.sy.momopet.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sy.pet.adapter.TempleteListAdapter;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.PacketBean;
import com.sy.pet.util.AppUtil;
import com.sy.pet.util.Common;
import com.sy.pet.util.FileManager;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.ActionSheet;
import com.sy.pet.widget.LoadingDialog;
import com.sy.pet.widget.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListTemplete extends BaseActivity implements View.OnClickListener,
		ActionSheet.ActionSheetListener {
	/**
	 * Offsets of the list view, refreshed each time its scrolling becomes idle.
	 */
	protected int scrolledX;
	protected int scrolledY;
	private MyListView lv;
	private TempleteListAdapter adapter;
	/**
	 * Full packet list from the last fetch, cache or message; static so the nested MessageHandler
	 * and both filters read the same list, and replaced as a whole by each fetch.
	 */
	public static List<PacketBean> listpacket;
	/**
	 * Prefix of listpacket currently shown; rebuilt by initData and extended in place on pull up.
	 * It stays null until a non-empty list arrives, and while it is null no adapter is created.
	 */
	private List<PacketBean> datalistpacket;
	private ImageView filreate;
	/**
	 * Packets appended per pull up; initData uses a literal 10 for the first page, which matches
	 * it.
	 */
	private final int row = 10;
	private String tag = "ListTemplete";

	String[] imageUrls;
	protected LoadingDialog loadingDialog;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_templete);
		// Compares the installed version name with the version string parsed from the response
		// and, when they differ, shows an update prompt; a failed request changes nothing.
		HttpRequest.Appversion(new GetDataHandler() {
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String xml = (String) obj;
				Log.i("xml", xml);
				String version = (String) HttpRequest.GetList(xml,
						"ResponseData", 15);
				if (!AppUtil.getVersionName(ListTemplete.this).equals(version)) {
					PopupWindowShow.showWhethertoshutdown(ListTemplete.this,
							"发现有新版本，赶快更新吧！", "稍后再说", "立即更新");
				}
			}

			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);

			}
		}, ListTemplete.this);
		initview();
		initDialog();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transition_in_color)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Offline, the cached list stands in for a fetch; the adapter is only created if that
		// cache gave a non-empty list, so with no cache the list stays empty.
		if (Utils.isNetworkAvailable(this)) {
			getData();
		} else {
			listpacket = SaveData.getListTemplete(this);
			if (null != listpacket && listpacket.size() > 0) {
				initData();
			}
			if (null != datalistpacket) {
				adapter = new TempleteListAdapter(ListTemplete.this,
						imageLoader, options);
				adapter.setData(datalistpacket);
				lv.setAdapter(adapter);
			}
		}
		// The handler is bound to the current looper and to lv, so it has to be created after
		// initview.
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper, lv, this);

	}

	/**
	 * Builds the loading dialog once. It cannot be cancelled the normal way, and the key listener
	 * consumes every key, so Back is the only key that acts, cancelling the dialog.
	 */
	protected void initDialog() {
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(this, R.style.my_dialog);
			loadingDialog.setCancelable(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						if (null != loadingDialog)
							loadingDialog.cancel();
					}
					return true;
				}
			});
		}
	}

	/**
	 * Start-up fetch: shows the dialog, requests the list, saves it, then reads it back through
	 * SaveData so the page is built from the stored copy. A new first page and a new adapter
	 * replace any earlier ones, and both success and failure dismiss the dialog.
	 */
	void getData() {
		if (null != loadingDialog && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		HttpRequest.sendListtemp(new GetDataHandler() {
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String xml = (String) obj;
				listpacket = (List<PacketBean>) HttpRequest.GetList(xml,
						"packet", 1);
				Log.i("xml", xml);
				SaveData.setListTemplete(ListTemplete.this, listpacket);
				listpacket = SaveData.getListTemplete(ListTemplete.this);
				if (null != listpacket && listpacket.size() > 0) {
					initData();
				}
				if (null != datalistpacket) {
					adapter = new TempleteListAdapter(ListTemplete.this,
							imageLoader, options);
					adapter.setData(datalistpacket);
					lv.setAdapter(adapter);
				}
				mPullRefreshScrollView.onRefreshComplete();
				Common.playRef_success(ListTemplete.this);
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			};

			public void onFailure(Object obj) {
				super.onFailure(obj);
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			};
		}, "", LoginUtil.getUserId(this), this);

	}

	/**
	 * Looks up the views and wires their listeners; lv and mPullRefreshScrollView must be set here
	 * before any fetch callback uses them.
	 */
	private void initview() {
		lv = findViewById(R.id.lv);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					scrolledX = lv.getScrollX();// 获取水平滚动超出的距离
					scrolledY = lv.getScrollY();// 获取垂直滚动超出的距离
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		filreate = findViewById(R.id.filreate);
		filreate.setOnClickListener(this);
		mPullRefreshScrollView = findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(mOnRefreshListener2);
		mScrollView = mPullRefreshScrollView.getRefreshableView();

	}

	/**
	 * Pull down refetches and rebuilds the first page and the adapter; unlike getData it keeps the
	 * parsed list instead of reading back the saved one. With no network, or on failure, it only
	 * ends the refresh indicator.
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			if (Utils.isNetworkAvailable(ListTemplete.this)) {
				HttpRequest.sendListtemp(new GetDataHandler() {
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						listpacket = (List<PacketBean>) HttpRequest.GetList(
								(String) obj, "packet", 1);
						SaveData.setListTemplete(ListTemplete.this, listpacket);
						if (null != listpacket) {
							if (listpacket.size() > 0)
								initData();
						}else {
							Log.i(tag, "listpacket is null");
		
						}
						if (null != datalistpacket) {
							adapter = new TempleteListAdapter(
									ListTemplete.this, imageLoader, options);
							adapter.setData(datalistpacket);
							lv.setAdapter(adapter);
						}
						mPullRefreshScrollView.onRefreshComplete();
						Common.playRef_success(ListTemplete.this);
					};

					public void onFailure(Object obj) {
						super.onFailure(obj);
						mPullRefreshScrollView.onRefreshComplete();
					};
				}, "", LoginUtil.getUserId(ListTemplete.this),
						ListTemplete.this);
			} else {
				mPullRefreshScrollView.onRefreshComplete();
			}
		}

		// Pull up appends the next page of listpacket to datalistpacket. Example: with 25 packets
		// and 10 shown, 10 + 10 = 20 is not above 25, so items 10 to 19 are added; next time 30 >
		// 25, so only 20 to 24 are added, after which the sizes match and nothing more is added.
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			if (null != datalistpacket && null != listpacket
					&& datalistpacket.size() != listpacket.size()) {
				int size = datalistpacket.size();
				// Clamps the last page so the index never passes the end of listpacket.
				if ((size + row) > listpacket.size()) {
					for (int i = size; i < listpacket.size(); i++) {
						PacketBean bean = listpacket.get(i);
						datalistpacket.add(bean);
					}
				} else {
					for (int i = size; i < (size + row); i++) {
						PacketBean bean = listpacket.get(i);
						datalistpacket.add(bean);
					}
				}
				if (null != adapter) {
					adapter.setData(datalistpacket);
					adapter.notifyDataSetChanged();
				}
			}
			// The refresh indicator is closed even when nothing was appended.
			mPullRefreshScrollView.onRefreshComplete();
		}
	};

	/**
	 * Restarts paging: copies at most the first 10 packets of listpacket into a new
	 * datalistpacket, so 4 packets give a page of 4 and 37 give 10. A null listpacket leaves
	 * datalistpacket as it was.
	 */
	private void initData() {
		if (null != listpacket) {
			datalistpacket = new ArrayList<PacketBean>();
			if (listpacket.size() > 10) {
				for (int i = 0; i < 10; i++) {
					datalistpacket.add(listpacket.get(i));
				}
			} else {
				for (int i = 0; i < listpacket.size(); i++) {
					datalistpacket.add(listpacket.get(i));
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the filter dialog started in onClick. Result 0 keeps packets already
		// downloaded, 1 keeps those not downloaded, and 2 shows all. Filtering runs over the full
		// list, so results are not paged. With no list shown yet (no adapter) there is nothing to
		// filter.
		if (requestCode == 0 && null != adapter) {
			List<PacketBean> listp = new LinkedList<PacketBean>();
			switch (resultCode) {
			case 0:
				for (PacketBean packetbean : listpacket) {
					if (FileManager.isHasfile(packetbean.getPacketID(), this)) {
						listp.add(packetbean);
					}
				}
				adapter.setData(listp);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				for (PacketBean packetbean : listpacket) {
					if (!FileManager.isHasfile(packetbean.getPacketID(), this)) {
						listp.add(packetbean);
					}
				}
				adapter.setData(listp);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				listp = listpacket;
				adapter.setData(listp);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * The filter view opens Filtratedialog with request code 0, the code onActivityResult checks
	 * for, sliding in from the bottom.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filreate:
			Intent filtrateI = new Intent(this, Filtratedialog.class);
			startActivityForResult(filtrateI, 0);
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows an action sheet with two extra buttons; this activity is its listener, so picks arrive
	 * in onOtherButtonClick.
	 */
	public void showActionSheet() {
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("全部", "已下载")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Lets other code push a new full list to the screen on the handler's looper. Messages are
	 * only handled correctly once adapter exists, that is after a list has been shown.
	 */
	public class MessageHandler extends Handler {

		private ListView listView;
		@SuppressWarnings("unused")
		private ListTemplete activity;

		public MessageHandler(Looper looper, MyListView _listView,
				ListTemplete _activity) {
			super(looper);
			listView = _listView;
			activity = _activity;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// msg.obj must be a List of PacketBean; it becomes the full list and is shown unpaged.
			listpacket = (List<PacketBean>) msg.obj;
			adapter.setData(listpacket);
			adapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * Filters listpacket by whether each packet's cached file id/id.xml exists: index 1 keeps
	 * packets with the file, index 2 those without, and any other index shows the full list. Needs
	 * adapter and listpacket to be non-null.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		List<PacketBean> listp = new LinkedList<PacketBean>();
		FileCache filecache = new FileCache(this);
		switch (index) {
		case 1:
			for (PacketBean packetbean : listpacket) {
				File file = filecache.getFile(packetbean.getPacketID() + "/"
						+ packetbean.getPacketID() + ".xml");
				if (null != file && file.exists()) {
					listp.add(packetbean);

				}
			}
			break;
		case 2:
			for (PacketBean packetbean : listpacket) {
				File file = filecache.getFile(packetbean.getPacketID() + "/"
						+ packetbean.getPacketID() + ".xml");
				if (null == file || !file.exists()) {
					listp.add(packetbean);
				}
			}
			break;
		default:
			listp = listpacket;
			break;
		}
		adapter.setData(listp);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI are shown without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and wrapped in a synchronized list, so all instances share one record of shown
		 * URIs and concurrent add and contains calls are serialized.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Clearing the record lets images fade in again the next time the list is shown.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	/**
	 * Assigned in onCreate; each new instance replaces it, so it refers to the handler of the most
	 * recently created screen.
	 */
	public static MessageHandler messageHandler;

}
