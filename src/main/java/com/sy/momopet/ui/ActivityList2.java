/*
 * Shows one group's topics in a list that pages with pull-to-refresh. onCreate sets image options,
 * loads the group and tag lists, binds the views and then calls initData. initData fills the
 * header from the intent extras and posts a request for the current page. Each successful response
 * appends that page's topics to alllistactivity, advances page and rebuilds the adapter over the
 * whole list. Pull down clears the list and restarts at page 1, and pull up asks for the next
 * page. GetDataTask ends the refresh indicator once a response, a failure or an offline check is
 * seen.
 */
package com.sy.momopet.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sy.pet.adapter.ActivityListAdapter;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.databean.GroupBean;
import com.sy.pet.databean.TopicTagBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityList2 extends BaseActivity implements OnClickListener {
	MyListView activitylist;
	TextView actdescription;
	ImageView activityimg;
	TextView activitytitle;
	String groupID;
	TextView issue;
	/**
	 * Holds every page loaded so far. The adapter is given this same list.
	 */
	List<ActivtiesBean> alllistactivity = new ArrayList<ActivtiesBean>();
	/**
	 * The next page to request. It starts at 1 and rises only after a response with code "1000",
	 * so after two good loads it is 3.
	 */
	private int page = 1;
	ActivityListAdapter adapter;
	ImageView back;
	private ScrollView mScrollView;
	private PullToRefreshScrollView mPullRefreshScrollView; // 下拉、上拉刷新

	private OnRefreshListener2<ScrollView> mOnRefreshListener2 = new OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// The refresh indicator ends when the response below arrives (see initData), so no
			// second pull can ask for a page while this request is pending.
			// The list and the page are reset before initData so the reload starts again at page 1
			// with nothing appended.
			alllistactivity = new ArrayList<ActivtiesBean>();
			page = 1;
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			 // The list and page are kept, so the next response's topics are added after the rows
			 // already shown.
			 initData();
		}
	};
	private List<TopicTagBean> listtag;
	private ArrayList<GroupBean> listgroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transition_in_color).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Groups and tags are loaded before the first page request so the adapter built in
		// initData can be given them. Tags fetched over the network are only set when that
		// request's callback runs.
		getgroup();
		getlabel();
		initView();
		initData();
	}

	/**
	 * Builds listgroup from the cached group JSON, but only when the cache is non-empty and its
	 * code is "1000". Otherwise listgroup stays as it was, which is null on first start. Each
	 * thumbnail name gets the image host prefixed.
	 */
	void getgroup() {
		String str_action_success_show = SaveData.getstrlistactgroup(this);
	    if(Utils.notEmpty(str_action_success_show)){
	    	JSONObject is_success_data_json = JSON.parseObject(str_action_success_show);
	    	if (is_success_data_json.getString("code").equals("1000")) {
				JSONObject group_data_json = JSON.parseObject(is_success_data_json
						.getString("content"));
				SaveData.setstrlistactgroup(this, str_action_success_show);
				JSONArray programs_arry = group_data_json.getJSONArray("group");
				listgroup = new ArrayList<GroupBean>();
				// A missing "group" array leaves listgroup empty but not null.
				if (programs_arry != null) {
					for (int i = 0; i < programs_arry.size(); i++) {
						JSONObject program_data = programs_arry.getJSONObject(i);
						GroupBean group = new GroupBean();
						group.setgName(program_data.getString("gName"));
						group.setgPrize(program_data.getString("gPrize"));
						group.setgSubnail("http://img.imagehost.example:4869/" + program_data.getString("gSubnail"));
						group.setID(program_data.getString("ID"));
						listgroup.add(group);
					}
				}
			}
	    }
		
	}

	/**
	 * Uses the cached tag string when there is one. Otherwise it fetches tag/topictags, stores the
	 * reply and reparses it through SaveData. If that fetch fails, listtag is not set.
	 */
	private void getlabel() {
		String tags = SaveData.getstrlistactlabel(this);
		if (Utils.notEmpty(tags)) {
			listtag = SaveData.getlistactlabel(this);
		} else {
			HttpRequest.HttpGet("tag/topictags", new GetDataHandler() {
				@Override
				public void onSuccess(Object msg) {
					super.onSuccess(msg);
					String str_program_data = (String) msg;
					SaveData.setstrlistactlabel(ActivityList2.this,
							str_program_data);
					listtag = SaveData.getlistactlabel(ActivityList2.this);
				}
                @Override
				public void onFailure(Object msg) {
					super.onFailure(msg);
				}
			}, this);
		}

	}

	void initView() {
		
		mPullRefreshScrollView = findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(mOnRefreshListener2);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
       
		
		activitylist = findViewById(R.id.activitylist);
		activityimg = findViewById(R.id.activityimg);
		actdescription = findViewById(R.id.actdescription);
		activitytitle = findViewById(R.id.activitytitle);
		issue = findViewById(R.id.issue);
		issue.setOnClickListener(this);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	/**
	 * Runs on create and on every pull, so the header is reset from the extras each time. The
	 * intent must carry extras holding groupID, gDesc, gSubnailL and gName.
	 */
	void initData() {
		Bundle bundle = getIntent().getExtras();
		groupID = bundle.getString("groupID");
		String gDesc = bundle.getString("gDesc");
		String gSubnailL = bundle.getString("gSubnailL");
		String gName = bundle.getString("gName");
		actdescription.setText(gDesc);
		activitytitle.setText(gName);

		// Any exception from loader setup or display is swallowed, so a failed header image does
		// not stop the page request below.
		try {
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(this);
			ImageLoader.getInstance().init(configuration);
			if (imageLoader != null) {
				imageLoader.displayImage("http://img.imagehost.example:4869/" + gSubnailL, activityimg, options);
			}
		} catch (Exception e) {
			e.getMessage();
		}

		// The body is built by concatenation, and pageID carries the current page as text. For
		// example, with page 2 it reads "pageID": "2".
		String postjson = "{\"sendtime\": \""
				+ DateUtil.getservertime(this)
				+ "\",\"uID\": \""
				+ LoginUtil.getUserId(this)
				+ "\",\"groupID\": \""
				+ groupID + "\",\"pageID\": \"" + page + "\"}  ";
		// Offline, HttpPost only shows a toast, so no response would end the refresh indicator.
		if (!Utils.isNetworkAvailable(this)) {
			new GetDataTask().execute();
		}

		// This is sent even when the network check above failed. In that case GetDataTask may run
		// twice, which only ends the indicator again.
		HttpRequest.HttpPost("group/grouplist", postjson,
				new GetDataHandler() {
					@Override
					public void onSuccess(Object msg) {
						super.onSuccess(msg);
						// GetDataTask does no background work. It only ends the refresh indicator,
						// now that this request has returned.
						new GetDataTask().execute();
						String str_action_success_show = (String) msg;
						JSONObject is_success_data_json = JSON
								.parseObject(str_action_success_show);
						if (is_success_data_json.getString("code").equals(
								"1000")) {
							// Rejected or failed responses leave page unchanged, so the next pull
							// up asks for the same page again.
							page++;
							JSONObject group_data_json = JSON
									.parseObject(is_success_data_json
											.getString("content"));

							String group = group_data_json.getString("group");
							if (Utils.notEmpty(group)) {
								JSONObject group_json = JSON
										.parseObject(group);

							}
							// Holds only this response's topics until they are filtered and
							// appended.
							List<ActivtiesBean> listactivity = new ArrayList<ActivtiesBean>();
							JSONArray programs_arry = group_data_json
									.getJSONArray("topics");
							if (programs_arry != null) {
								for (int i = 0; i < programs_arry.size(); i++) {
									JSONObject program_data = programs_arry
											.getJSONObject(i);
									ActivtiesBean activity = new ActivtiesBean();
									activity.setAcJoinCount(program_data
											.getString("acJoinCount"));
									activity.setActivityID(program_data
											.getString("activityID"));
									activity.setActivityTitle(program_data
											.getString("activityTitle"));
									activity.setActivityContent(program_data
											.getString("activityContent"));
									activity.setActivityTime(program_data
											.getString("activityTime"));
									activity.setAcLikeCount(program_data
											.getString("acLikeCount"));
									activity.setuHasLike(program_data
											.getString("uHasLike"));
									activity.setActivityMark(program_data
											.getString("activityMark"));
									activity.setActivityExt(program_data
											.getString("activityExt"));
									activity.setActivityStatus(program_data
											.getString("activityStatus"));
									JSONArray image_programs_arry = program_data
											.getJSONArray("activityImages");
									if (image_programs_arry != null) {
										for (int j = 0; j < image_programs_arry
												.size(); j++) {
											// Each image name gets the image host prefixed, in
											// array order.
											activity.setaddActivityImages("http://img.imagehost.example:4869/"
													+ image_programs_arry.getString(j));
										}
									}
									// Every topic is expected to carry a "user" object. Its
									// thumbnail also gets the host prefix.
									JSONObject user_data_json = JSON
											.parseObject(program_data
													.getString("user"));
									UserBean user = new UserBean();
									user.setuID(user_data_json.getString("uID"));
									user.setUnickname(user_data_json
											.getString("uNickName"));
									user.setuSubnail("http://img.imagehost.example:4869/" + user_data_json
											.getString("uSubnail"));
									activity.setUser(user);
									// status "9" topics are not listed
									if (!activity.getActivityStatus().equals("9"))
										listactivity.add(activity);

								}
								// The whole accumulated list is shown again through a new adapter.
								// For example, page 1 with 10 topics and page 2 with 10 topics,
								// one of them status "9", gives 19 rows. If "topics" is missing,
								// the list and adapter are left as they were.
								alllistactivity.addAll(listactivity);
								adapter = new ActivityListAdapter(
										ActivityList2.this, imageLoader,
										options);
								adapter.setlistactivity(alllistactivity);
								adapter.setlisttag(listtag);
								adapter.setlistgroup(listgroup);
								activitylist.setAdapter(adapter);
								activitylist
										.setOnItemClickListener(new OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent intent = new Intent(
														ActivityList2.this,
														TopicDetails.class);
												// The row is read from the adapter that shows it:
												// a pull down replaces alllistactivity before the
												// new page arrives.
												intent.putExtra(
														"aID",
														((ActivtiesBean) parent
																.getItemAtPosition(position))
																.getActivityID());
												startActivity(intent);
											}
											
										});
							}
						}
					}
				     @Override
					public void onFailure(Object msg) {
						super.onFailure(msg);
						// A failure also ends the indicator and leaves page unchanged.
						new GetDataTask().execute();
					}
				}, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// Publishing needs a non-empty user id and a non-null pet list. groupID is passed on with
		// the request, and each failed check shows its own popup instead.
		switch (v.getId()) {
		case R.id.issue:
			if (Utils.notEmpty(LoginUtil.getUserId(this))) {
				if (LoginUtil.getlistPet(this) != null) {
					Intent edit_sendmessage = new Intent(this,
							PublishedActivity.class);
					edit_sendmessage.putExtra("groupID", groupID);
					startActivity(edit_sendmessage);
				} else {
					PopupWindowShow.islogin(this, "未添加宠物，不能发布话题",
							"前去添加", "取消");
				}
			} else {
				PopupWindowShow.islogin(this, "需要登录后才可使用", "登录", "取消");
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * doInBackground does nothing and returns null. Its only use is onPostExecute, which runs on
	 * the UI thread where onRefreshComplete is called.
	 */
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
}
