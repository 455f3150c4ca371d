/*
 * Shows a pull-to-refresh community feed inside an XScrollView: a header holding a horizontal
 * group strip and up to three essence shortcuts, and a topic list under three feed tabs. Regaining
 * window focus triggers autoRefresh, and onRefresh, after a delay, resets paging and calls
 * initData. initData posts "group/main", fills listgroup, listessence and the header, then calls
 * getdata for the current typeurl. getdata captures the current alllistactivity, analysisJson
 * parses the reply on a worker thread, and pageHandler appends the page on the main thread only if
 * that list is still current. Tab taps reset the same paging state and request the chosen feed.
 */
package com.sy.momopet.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sy.momopet.R;
import com.sy.pet.adapter.ActivityHListAdapter;
import com.sy.pet.adapter.ActivityListAdapter;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.databean.EssenceBean;
import com.sy.pet.databean.GroupBean;
import com.sy.pet.databean.TopicTagBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.HorizontalListView;
import com.sy.pet.widget.XScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the scroll view's refresh and load-more listener and as the click listener for the
 * publish icon, the three essence slots and the three tabs.
 */
public class XScrollViewActivity extends BaseActivity implements
		XScrollView.IXScrollViewListener, View.OnClickListener {

	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private XScrollView mScrollView;
	private Handler mHandler;
	ActivityListAdapter adapter;
	private ArrayList<String> mItems = new ArrayList<String>();
	private int mIndex = 0;
	private int mRefreshIndex = 0;
	TextView featuredcontent, newreply, newissue, label1, label2, label3,
			acttitle1, acttitle2, acttitle3;
	HorizontalListView activtylist;
	ImageView edit_sendmessage;
	RelativeLayout layout1, layout2, layout3;
	View view2,view3;
	/**
	 * Path of the feed shown in the list. The default is the "newreply" tab's path, and initData
	 * reloads whichever tab was last chosen.
	 */
	private String typeurl = "topic/joinlatest";
	/**
	 * Compared by reference, not by content. Refreshes and tab switches replace it with a new list
	 * so that replies still in flight for the old list can be recognised and dropped.
	 */
	List<ActivtiesBean> alllistactivity = new ArrayList<ActivtiesBean>();
	/**
	 * Next page number sent by getdata. It is reset to 1 on refresh or tab switch and advanced
	 * only when pageHandler accepts a page.
	 */
	int page = 1;
	/**
	 * Filled by initData on each successful "group/main" reply and null before the first one. The
	 * topic adapter and the group strip both read it.
	 */
	List<GroupBean> listgroup;
	/**
	 * Indexed by openEssence with slot numbers 0 to 2, and null until initData succeeds.
	 */
	List<EssenceBean> listessence;
	/**
	 * Set from the SaveData cache or from the "tag/topictags" reply, and null until one of them is
	 * available.
	 */
	List<TopicTagBean> listtag;

	/**
	 * Starts the activity from any Context. FLAG_ACTIVITY_NO_USER_ACTION marks the launch as not
	 * user-initiated.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, XScrollViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scroll_view);
		// Image display options handed to both the group-strip adapter and the topic adapter.
		// RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transition_in_color) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loadfigureand) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		edit_sendmessage = (ImageView) findViewById(R.id.edit_sendmessage);// 发布图标
		edit_sendmessage.setOnClickListener(this);
		// Tags are loaded first so they are usually ready before the first topic page builds its
		// adapter.
		getlabel();
		geneItems();
		// Must run before the window gains focus, because onWindowFocusChanged calls autoRefresh
		// on mScrollView and the refresh posts through mHandler, both created here.
		initView();
	}

	/**
	 * 自定义小标签列表
	 */
	private void getlabel() {

		// A non-empty cached string means the tags are parsed from the cache and no request is
		// made.
		String strlistactlabel = SaveData.getstrlistactlabel(this);
		if (Utils.notEmpty(strlistactlabel)) {
			listtag = SaveData.getlistactlabel(this);
		} else {
			// With no cache, the raw reply is stored first and then read back through SaveData, so
			// later launches take the cached branch. On failure listtag stays unset.
			HttpRequest.HttpGet("tag/topictags", new GetDataHandler() {
				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					String json = (String) obj;
					SaveData.setstrlistactlabel(XScrollViewActivity.this, json);
					listtag = SaveData
							.getlistactlabel(XScrollViewActivity.this);
				}

				@Override
				public void onFailure(Object obj) {
					super.onFailure(obj);
				}
			}, this);
		}

	}

	/**
	 * Binds the header and list views from the inflated content and hands the content to the
	 * scroll view. mScrollView must already be assigned, because setView is called even when
	 * content is null.
	 */
	private void initView(View content) {
		if (content != null) {
			mListView = (ListView) content.findViewById(R.id.communitylv);
			mListView.setFocusable(false);
			mListView.setFocusableInTouchMode(false);
			layout1 = (RelativeLayout) content.findViewById(R.id.layout1);
			layout2 = (RelativeLayout) content.findViewById(R.id.layout2);
			layout3 = (RelativeLayout) content.findViewById(R.id.layout3);
			view2 = content.findViewById(R.id.view2);
			view3 = content.findViewById(R.id.view3);
			layout1.setOnClickListener(this);
			layout2.setOnClickListener(this);
			layout3.setOnClickListener(this);
			activtylist = (HorizontalListView) content
					.findViewById(R.id.activtylist);
			label1 = (TextView) content.findViewById(R.id.label1);
			label2 = (TextView) content.findViewById(R.id.label2);
			label3 = (TextView) content.findViewById(R.id.label3);
			acttitle1 = (TextView) content.findViewById(R.id.acttitle1);
			acttitle2 = (TextView) content.findViewById(R.id.acttitle2);
			acttitle3 = (TextView) content.findViewById(R.id.acttitle3);
			newreply = (TextView) content.findViewById(R.id.newreply);// 最新回复
			featuredcontent = (TextView) content
					.findViewById(R.id.featuredcontent);// 精华内容
			newissue = (TextView) content.findViewById(R.id.newissue);// 最新发表
			newreply.setOnClickListener(this);
			featuredcontent.setOnClickListener(this);
			newissue.setOnClickListener(this);

		}
		mScrollView.setView(content);
	}

	/**
	 * mHandler is created here for the delayed runnables in onRefresh and onLoadMore. The content
	 * view is inflated without a parent and attached only through setView.
	 */
	protected void initView() {
		mHandler = new Handler();
		mScrollView = (XScrollView) findViewById(R.id.scroll_view);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(true);
		mScrollView.setIXScrollViewListener(this);
		mScrollView.setRefreshTime(getTime());
		final View content = LayoutInflater.from(this).inflate(
				R.layout.vw_scroll_view_topic, null);
		initView(content);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Every time focus returns, for example after coming back from TopicDetails, the feed is
		// reloaded from page 1.
		if (hasFocus) {
			mScrollView.autoRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// After 2500 ms the list identity, adapter and page are reset, so replies still pending
		// for the old list are dropped by pageHandler. onLoad then stops the indicator right away,
		// before the new requests answer.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				alllistactivity = new ArrayList<ActivtiesBean>();
				adapter = null;
				page = 1;
				initData();
				onLoad();
			}
		}, 2500);
	}

	/**
	 * Sizes the ListView to show every row inside the outer scroll view. It adds up each row's
	 * natural height and the dividers between rows. For example, 3 rows of 200 px with a 2 px
	 * divider give 600 + 2 × 2 = 604. It returns 0 and changes nothing when no adapter is set.
	 */
	private int measureHeight() {
		int totalHeight = 0;
		ListAdapter mListAdapter = mListView.getAdapter();
		if (mListAdapter != null) {
			int len = mListAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = mListAdapter.getView(i, null, mListView);
				if (listItem != null) {
					// A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports its
					// own preferred height.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			if (params == null)
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			params.height = totalHeight
					+ (mListView.getDividerHeight() * (mListAdapter.getCount() - 1));
			mListView.setLayoutParams(params);
			return params.height;
		}
		return 0;
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2500);
	}

	private void geneItems() {
		for (int i = 0; i != 20; ++i) {
			mItems.add("Test XScrollView item " + (++mIndex));
		}
	}

	/**
	 * Ends both the refresh and the load-more indicators and stamps the refresh time shown by the
	 * scroll view.
	 */
	private void onLoad() {
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		mScrollView.setRefreshTime(getTime());
	}

	/**
	 * Month-day and 24-hour time, formatted with the China locale.
	 */
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_sendmessage: // 发布动态
			// Publishing needs a non-empty user id and a non-null pet list. Otherwise a popup
			// offers adding a pet or logging in.
			if (Utils.notEmpty(LoginUtil.getUserId(this))) {
				if (LoginUtil.getlistPet(XScrollViewActivity.this) != null) {
					Intent publish = new Intent(
							XScrollViewActivity.this, PublishedActivity.class);
					XScrollViewActivity.this.startActivity(publish);
				} else {
					PopupWindowShow.islogin(this, "未添加宠物，不能发布话题",
							"前去添加", "取消");
				}
			} else {
				PopupWindowShow.islogin(this, "需要登录后才可使用", "登录", "取消");
			}

			break;
		// Each slot opens the essence entry at the same index. The slots stay hidden until
		// initData fills them.
		case R.id.layout1:
			openEssence(0);
			break;
		case R.id.layout2:
			openEssence(1);
			break;
		case R.id.layout3:
			openEssence(2);
			break;
		case R.id.newreply:// 最新回复
			// Every tab case resets all tab colours, highlights the chosen tab, replaces the list
			// and clears the adapter, so the next accepted page builds a fresh adapter. Pages
			// still pending for the old tab are discarded.
			clear();
			page = 1;
			adapter = null;
			alllistactivity = new ArrayList<ActivtiesBean>();
			newreply.setTextColor(getResources().getColor(
					R.color.text_label_txtcolor));
			typeurl = "topic/joinlatest";
			getdata(typeurl);
			break;
		case R.id.featuredcontent:// 精华内容
			clear();
			page = 1;
			featuredcontent.setTextColor(getResources().getColor(
					R.color.text_label_txtcolor));
			typeurl = "topic/essence";
			alllistactivity = new ArrayList<ActivtiesBean>();
			adapter = null;
			getdata(typeurl);
			break;
		case R.id.newissue:// 最新发表
			clear();
			newissue.setTextColor(getResources().getColor(
					R.color.text_label_txtcolor));
			typeurl = "topic/latest";
			adapter = null;
			alllistactivity = new ArrayList<ActivtiesBean>();
			page = 1;
			getdata(typeurl);
			break;
		}
	}

	/**
	 * Sets all three tab labels to the normal text colour before one tab is highlighted again.
	 */
	private void clear() {
		newreply.setTextColor(getResources().getColor(R.color.text_txtcolor));
		featuredcontent.setTextColor(getResources().getColor(
				R.color.text_txtcolor));
		newissue.setTextColor(getResources().getColor(R.color.text_txtcolor));
	}

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread.
	 * analysisJson parses on a worker thread and posts here the page with the list it was asked
	 * for; the page is appended only while that is still alllistactivity.
	 */
	Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("ANR", "更新UI");
			Pair<List<ActivtiesBean>, List<ActivtiesBean>> answer = (Pair<List<ActivtiesBean>, List<ActivtiesBean>>) msg.obj;
			// A page for a list that a refresh or tab switch has since replaced is dropped.
			if (answer.first != alllistactivity) {
				return;
			}
			// page advances only here, so a dropped or failed reply requests the same page again
			// next time.
			page++;
			alllistactivity.addAll(answer.second);
			// An empty result shows no rows.
			if (alllistactivity.size() > 0) {
				if (adapter == null) {
					Log.i("ANR", "第一次加载");
					adapter = new ActivityListAdapter(XScrollViewActivity.this,
							imageLoader, options);
					adapter.setlistactivity(alllistactivity);
					adapter.setlisttag(listtag);
					adapter.setlistgroup(listgroup);
					mListView.setAdapter(adapter);
					// Height is measured only when the adapter is first created for a list.
					measureHeight();
					// The list this adapter shows; a refresh or tab switch replaces
					// alllistactivity while these rows are still on screen.
					final List<ActivtiesBean> shown = alllistactivity;
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(
									XScrollViewActivity.this,
									TopicDetails.class);
							// position indexes the list the adapter was given.
							intent.putExtra("aID",
									shown.get(position)
											.getActivityID());
							startActivity(intent);
						}
					});
				} else {
					Log.i("ANR", "更新adapter");
					// Later pages for the same list were already appended to alllistactivity
					// above, so only a change notification is sent.
					adapter.notifyDataSetChanged();
				}
			} else {
				mListView.setAdapter(null);
			}
		}
	};

	/**
	 * Takes a raw reply and the list that was current when the request was made. It parses the
	 * reply into ActivtiesBean objects and posts the result to pageHandler with that list.
	 */
	private void analysisJson(String json, final List<ActivtiesBean> list) {
		Log.i("ANR", "返回json=>" + json);

		// Parsing runs off the main thread, and the result reaches the UI only through pageHandler.
		final Runnable parse = new Runnable() {
			@Override
			public void run() {
				Log.i("ANR", "开始解析json=>" + json);
				JSONObject reply = JSON.parseObject(json);
				// Only a reply whose code equals "1000" posts a page. Any other code posts
				// nothing, so page stays unchanged.
				if (reply.getString("code").equals("1000")) {
					Log.i("ANR", "数据正确");
					Log.i("ANR", "page=>" + page);
					JSONObject content = JSON
							.parseObject(reply
									.getString("content"));
					List<ActivtiesBean> listactivity = new ArrayList<ActivtiesBean>();
					JSONArray topics = content
							.getJSONArray("topics");
					if (topics != null) {
						for (int i = 0; i < topics.size(); i++) {
							JSONObject topicJson = topics
									.getJSONObject(i);
							ActivtiesBean activity = new ActivtiesBean();
							activity.setAcJoinCount(topicJson
									.getString("acJoinCount"));
							activity.setActivityID(topicJson
									.getString("activityID"));
							activity.setActivityTitle(topicJson
									.getString("activityTitle"));
							activity.setActivityContent(topicJson
									.getString("activityContent"));
							activity.setActivityTime(topicJson
									.getString("activityTime"));
							activity.setAcLikeCount(topicJson
									.getString("acLikeCount"));
							activity.setuHasLike(topicJson
									.getString("uHasLike"));
							activity.setActivityMark(topicJson
									.getString("activityMark"));
							activity.setActivityExt(topicJson
									.getString("activityExt"));
							activity.setActivityStatus(topicJson
									.getString("activityStatus"));
							activity.setActivityGroup(topicJson
									.getString("activityGroup"));
							// 获取列表 放主题图片地址
							JSONArray images = topicJson
									.getJSONArray("activityImages");
							if (images != null) {
								for (int j = 0; j < images.size(); j++) {
									// Each image name is appended to a fixed image-host prefix;
									// the user thumbnail below is built the same way.
									activity.setaddActivityImages("http://img.sample-images.example:4869/"
											+ images
													.getString(j));
								}
							}
							// The user object is parsed from a nested JSON string. A missing user
							// throws, and the wrapper thread below swallows the exception, so the
							// whole page is lost.
							String struser = topicJson.getString("user");
							JSONObject user_data_json = JSON
									.parseObject(struser);
							UserBean user = new UserBean();
							user.setuID(user_data_json.getString("uID"));
							user.setUnickname(user_data_json
									.getString("uNickName"));
							user.setuSubnail("http://img.sample-images.example:4869/"
									+ user_data_json.getString("uSubnail"));
							activity.setUser(user);
							// Topics whose status is "9" are left out of the page, but the page
							// still counts as loaded. A missing status throws and drops the page.
							if (!activity.getActivityStatus().equals("9")) {
								listactivity.add(activity);
							}
						}
						Log.i("ANR", "解析数据完成");
					}
					// A reply without a "topics" array counts as an empty page.
					pageHandler.obtainMessage(1000, Pair.create(list, listactivity)).sendToTarget();
				} else {
					Log.i("ANR", "数据失败");
				}
			}
		};
		// A new thread is started for each reply.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					parse.run();
				} catch (RuntimeException e) {
					// A reply that is not the topic JSON (an error page, no code or user) is
					// dropped like a failed one instead of ending the app.
				}
			}
		}).start();
	}

	private void getdata(String url) {
		// The request body is built by string concatenation with sendtime, uID and page. The user
		// id is inserted as-is, even when empty.
		String postjson = "{ " + "\"sendtime\": \""
				+ DateUtil.getservertime(this) + "\","
				+ " \"uID\": \"" + LoginUtil.getUserId(this) + "\","
				+ " \"page\": \"" + page + "\" }";
		// The list this page belongs to; a refresh or tab switch replaces it before the reply.
		final List<ActivtiesBean> list = alllistactivity;
		HttpRequest.HttpPost(url, postjson, new GetDataHandler() {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String json = (String) obj;
				// The raw reply goes on with the list captured above. Failures are ignored, and
				// the page number stays the same.
				analysisJson(json, list);
			}

			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);
			}
		}, this);
	}

	/**
	 * Called only from the essence slots, which are visible only once listessence holds an entry
	 * at that index.
	 */
	private void openEssence(int i) {
		Intent intent = new Intent(this, TopicDetails.class);
		intent.putExtra("aID", listessence.get(i).getActivityID());
		startActivity(intent);
	}

	/**
	 * Reloads the header from "group/main" and then starts the topic list. A refresh runs it once.
	 */
	private void initData() {

		String postjson = "{ " + "\"sendtime\":\""
				+ DateUtil.getservertime(this) + "\"  " + "}";
		HttpRequest.HttpPost("group/main", postjson, new GetDataHandler() {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String json = (String) obj;
				// 解析
				try {
					JSONObject reply = JSON.parseObject(json);
					if (reply.getString("code").equals("1000")) {
						/*---------------------------------------------组id----------------------------------------------*/
						JSONObject content = JSON
								.parseObject(reply
										.getString("content"));
						// The raw reply is cached through SaveData before parsing.
						SaveData.setstrlistactgroup(XScrollViewActivity.this,
								json);
						JSONArray groups = content
								.getJSONArray("group");
						// Replaced on every successful reply. A missing "group" array leaves it
						// empty, not null.
						listgroup = new ArrayList<GroupBean>();
						if (groups != null) {
							for (int i = 0; i < groups.size(); i++) {
								JSONObject groupJson = groups
										.getJSONObject(i);

								GroupBean group = new GroupBean();
								group.setgName(groupJson.getString("gName"));
								group.setgPrize(groupJson
										.getString("gPrize"));
								// Only the small thumbnail gets the image-host prefix; gSubnailL
								// is stored as received.
								group.setgSubnail("http://img.sample-images.example:4869/"
										+ groupJson.getString("gSubnail"));
								group.setID(groupJson.getString("ID"));
								group.setgSubnailL(groupJson
										.getString("gSubnailL"));
								group.setgDesc(groupJson.getString("gDesc"));
								listgroup.add(group);
							}
						}
						/*---------------------------------------------精华内容列表----------------------------------------------*/
						JSONArray essences = content
								.getJSONArray("essence");
						listessence = new ArrayList<EssenceBean>();
						if (essences != null) {
							for (int i = 0; i < essences.size(); i++) {
								JSONObject essenceJson = essences
										.getJSONObject(i);
								EssenceBean essence = new EssenceBean();
								essence.setActivityExt(essenceJson
										.getString("activityExt"));
								essence.setActivityID(essenceJson
										.getString("activityID"));
								essence.setActivityTitle(essenceJson
										.getString("activityTitle"));
								// Only three header slots exist. Index 0 fills slot 1, index 1
								// fills slot 2 and index 2 slot 3, the entries openEssence opens; later
								// entries have no slot. view2 and view3 are shown along with their
								// slots.
								if (i == 0) {
									layout1.setVisibility(View.VISIBLE);
									label1.setText(essence.getActivityExt());
									acttitle1.setText(essence.getActivityTitle());
								} else if (i == 1) {
									layout2.setVisibility(View.VISIBLE);
									label2.setText(essence.getActivityExt());
									acttitle2.setText(essence.getActivityTitle());
									view2.setVisibility(View.VISIBLE);
								} else if (i == 2) {
									view3.setVisibility(View.VISIBLE);
									layout3.setVisibility(View.VISIBLE);
									label3.setText(essence.getActivityExt());
									acttitle3.setText(essence.getActivityTitle());
								}

								listessence.add(essence);
							}
						}
						// This local adapter feeds the horizontal group strip and hides the
						// adapter field used by the topic list.
						ActivityHListAdapter adapter = new ActivityHListAdapter(
								XScrollViewActivity.this, imageLoader, options);
						adapter.setlistgroup(listgroup);
						activtylist.setAdapter(adapter);
						// The topic list is requested only after listgroup is filled, so the
						// adapter built in pageHandler receives the groups. If the "group/main"
						// request fails, the topic list is not loaded either.
						getdata(typeurl);
						activtylist
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent ac = new Intent(
												XScrollViewActivity.this,
												ActivityList2.class);
										// Each group tap passes the group's id, name, description
										// and large thumbnail to ActivityList2.
										ac.putExtra("groupID",
												listgroup.get(position).getID());
										ac.putExtra("gName", listgroup
												.get(position).getgName());
										ac.putExtra("gDesc", listgroup
												.get(position).getgDesc());
										ac.putExtra("gSubnailL",
												listgroup.get(position)
														.getgSubnailL());
										startActivity(ac);
									}
								});

					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);
			}
		}, this);
	}

}
