/*
 * Shows the signed-in user's notices in a paged list with two tabs, chosen by mType (0 or 1), with
 * pull-down refresh and pull-up load-more. onResume, the tab clicks and the refresh listener work
 * on shared state: page, alllistnotice and adapter. Each one resets or keeps that state, then
 * calls getData, which posts the user ID, type and page. The reply handler appends the parsed
 * notices, advances page, and either builds the adapter or updates it. It then shows either the
 * list or the remind text. A reply whose list was replaced while it was in flight is dropped.
 */
package com.sy.momopet.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sy.pet.adapter.NoticelistAdapter;
import com.sy.pet.databean.NoticesBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.LoadingDialog;
import com.sy.pet.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class UserNotice extends BaseActivity implements View.OnClickListener {
	NoticelistAdapter adapter;
	List<NoticesBean> datalistnotice;
	/**
	 * Holds every page loaded so far for the current tab. Restarting replaces it with a new
	 * instance instead of clearing it, and getData relies on that when it checks replies by
	 * reference.
	 */
	List<NoticesBean> alllistnotice = new ArrayList<NoticesBean>();
	private TextView remind;
	MyListView noticelv;
	private View view;
	TextView privateletter, message;
	ScrollView mScrollView;
	protected LoadingDialog loadingDialog;
	private String tag = "UserNotice";
	private final int row=15;
	PullToRefreshScrollView mPullRefreshScrollView ;
	/**
	 * Pull-down restarts from page 1 with a fresh list and adapter. Pull-up keeps page as it is,
	 * because getData already advanced it after the last non-empty reply, so the next page is
	 * requested.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2=new PullToRefreshBase.OnRefreshListener2(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// A new list, rather than clear(), makes replies to earlier requests fail the identity
			// check in getData, so they cannot mix into the refreshed list.
			alllistnotice = new ArrayList<NoticesBean>();
			// With adapter null, the next non-empty reply builds a new adapter and sets it on
			// noticelv, instead of notifying the old one.
			adapter=null;
			page=1;
			getData();
			// The empty task finishes at once, so the refresh animation stops before getData's
			// reply has arrived.
			new GetDataTask().execute();
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			getData();
			new GetDataTask().execute();
			
			
		}};
		
	/** Only ends the pull-to-refresh animation; the data is loaded by getData(). */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	/**
	 * The next page number to request. It starts at 1 and getData increments it only after a reply
	 * that carried at least one message.
	 */
	int page = 1;
	/**
	 * The tab type: 1 for privateletter, 0 for message. It is sent in the request and passed to
	 * the adapter.
	 */
	int mType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_notice);
		 // The options are built before initview and before any getData call, so the adapter
		 // created in a reply always receives them.
		 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.transition_in_color) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 是否緩存都內存中
		.cacheOnDisk(true)// 是否緩存到sd卡上
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		initview();
		
	}
	
	/**
	 * Creates the dialog once and makes it non-cancelable by touch. The key listener cancels it on
	 * back and returns true, so it consumes every key event.
	 */
	protected void initDialog() {
		if (this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialog(this, R.style.my_dialog);
			loadingDialog.setCancelable(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (loadingDialog != null)
							loadingDialog.cancel();
					}
					return true;
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Without a network nothing reloads, and the list from the last load stays on screen.
		if (Utils.isNetworkAvailable(this)) {

			// Shown only when initDialog has already created the dialog; while loadingDialog is
			// null this is skipped.
			if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
				this.loadingDialog.show();
			}
			// Resets page and list but keeps adapter, so the first reply reuses the existing
			// adapter and calls notifyDataSetChanged.
			alllistnotice = new ArrayList<NoticesBean>();
			page=1;
			// TabMain2.excode is a static set outside this class. A match opens the mType 1 tab
			// once, and it is then cleared so later resumes fall to the mType 0 branch.
			if (TabMain2.excode.equals("A004")) {
					privateletter.setTextColor(getResources().getColor(R.color.white));
					privateletter.setSelected(true);
				
					alllistnotice = new ArrayList<NoticesBean>();
					message.setTextColor(getResources().getColor(R.color.text_label_txtcolor));
					message.setSelected(true);
					mType=1;
					getData();
					TabMain2.excode = "";
				
			} else {
				message.setTextColor(getResources().getColor(R.color.white));
				message.setSelected(false);
				privateletter.setTextColor(getResources().getColor(R.color.text_label_txtcolor));
				privateletter.setSelected(false);

				
				alllistnotice = new ArrayList<NoticesBean>();
				mType=0;
				getData();

			}
		}

	}
	private void initview() {
		privateletter = (TextView) findViewById(R.id.privateletter);
		view = findViewById(R.id.view);
		privateletter.setOnClickListener(this);
		message = (TextView) findViewById(R.id.message);
		message.setOnClickListener(this);
		remind = (TextView) findViewById(R.id.remind);
		noticelv = (MyListView) findViewById(R.id.noticelv);
		mPullRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(mOnRefreshListener2);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
	}
	
	/**
	 * Builds the request body by string concatenation, with every value quoted; for example, mType
	 * 1 and page 2 give "mType":"1","page":"2". The reply arrives asynchronously in the handler
	 * below.
	 */
	void getData() {
		String postjson = "{\"sendtime\": \"" + DateUtil.getservertime(this)
				+ "\"," + "\"uID\": \"" + LoginUtil.getUserId(this)
				+"\","+"\"mType\":\"" + mType  + "\"," + "\"page\": \"" + page
				 + "\"}";
		// The list this page belongs to; a tab switch, refresh or resume replaces it.
		final List<NoticesBean> list = alllistnotice;
		HttpRequest.HttpPost("umessage/getusermessages", postjson, new GetDataHandler() {

					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						// For example, a tab tap while page 2 is loading replaces alllistnotice,
						// so the late page 2 reply holds the old list and returns here untouched.
						if (list != alllistnotice) {
							return;
						}
						String jsonResponse = (String) obj;
						JSONObject reply = JSON
								.parseObject(jsonResponse);
						if (reply.getString("code").equals(
								"1000")) {
							String content = reply
									.getString("content");
							JSONArray messages = JSON.parseObject(content)
									.getJSONArray("messages");

							// When the content has no messages array, page, list and views all
							// stay unchanged.
							if (messages != null) {
								List<NoticesBean> listnotice = new ArrayList<NoticesBean>();
								// 数据分装
								if(messages.size()>0)
									page++;
								for (int i = 0; i < messages.size(); i++) {
									JSONObject messageJson = messages
											.getJSONObject(i);
									NoticesBean nbean = new NoticesBean();
									nbean.setaID(messageJson.getString("aID"));
									nbean.setID(messageJson.getString("ID"));
									nbean.setJoinID(messageJson.getString("joinID"));
									nbean.setmTime(messageJson.getString("mTime"));
									nbean.setStatus(messageJson.getString("status"));
									UserBean user = new UserBean();
									// Each message carries a nested user object, which is read as
									// a string and parsed again.
									JSONObject user_data_json = JSON.parseObject(messageJson.getString("user"));
									user.setuID(user_data_json.getString("uID"));
									user.setUnickname(user_data_json.getString("uNickName"));
									user.setuSubnail(user_data_json.getString("uSubnail"));
									nbean.setUser(user);
									listnotice.add(nbean);
								}
								// 数据整理完毕，添加到集合里。
									alllistnotice.addAll(listnotice);
								// Because the list only grows, this is empty only when no reply
								// since the last reset has carried any messages.
								if (alllistnotice.size() > 0) {
									// The existing adapter is given the same list again, together
									// with the current mType, before it is notified, because the
									// adapter may still hold a list from before a reset.
									if(adapter==null)
									{adapter = new NoticelistAdapter(UserNotice.this,imageLoader,options);
									adapter.settype(mType);
									adapter.setlistnoctice(alllistnotice);
									noticelv.setAdapter(adapter);
									}
									else
									{
										adapter.settype(mType);
										adapter.setlistnoctice(alllistnotice);
										adapter.notifyDataSetChanged();
									}
									noticelv.setVisibility(View.VISIBLE);
									view.setVisibility(View.VISIBLE);
									remind.setVisibility(View.GONE);
								} else {
									noticelv.setVisibility(View.GONE);
									view.setVisibility(View.GONE);
									remind.setVisibility(View.VISIBLE);
								}

								 }
						}
					}

					@Override
					public void onFailure(Object obj) {
						// On failure nothing changes: page, list and views stay as they were.
						super.onFailure(obj);
					}
				}, this);

	}

	/**
	 * Both tabs reset page, list and adapter before loading, so the first reply builds a new
	 * adapter for the new type. The cases differ in mType and in the text colors and selection of
	 * the two labels.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.privateletter:
			page=1;
			alllistnotice = new ArrayList<NoticesBean>();
			adapter=null;
			privateletter.setTextColor(getResources().getColor(R.color.white));
			privateletter.setSelected(true);
			alllistnotice = new ArrayList<NoticesBean>();
			message.setTextColor(getResources().getColor(R.color.text_label_txtcolor));
			message.setSelected(true);
			mType=1;
			getData();
			break;

		case R.id.message:
			page=1;
			alllistnotice = new ArrayList<NoticesBean>();
			adapter=null;
			message.setTextColor(getResources().getColor(R.color.white));
			message.setSelected(false);
			privateletter.setTextColor(getResources().getColor(R.color.text_label_txtcolor));
			privateletter.setSelected(false);
			alllistnotice = new ArrayList<NoticesBean>();
			mType=0;
			getData();
			break;

		default:
			break;
		}
	}

}
