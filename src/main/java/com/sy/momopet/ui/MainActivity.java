/*
 * Shows the home screen: a horizontal strip of groups, up to three featured entries, and a paged
 * topic list that switches between three feeds. On create it loads tags from SaveData or
 * tag/topictags. initData then posts group/main, fills the groups and featured slots, and calls
 * getdata for the first topic page. getdata posts the page number, analysisJson parses the reply
 * on a worker thread, and pageHandler appends it on the main thread. Tab clicks and pull-down
 * reset page, adapter and alllistactivity before asking again, while pull-up asks for the next
 * page.
 */
package com.sy.momopet.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import com.sy.pet.widget.MyListView;
import com.sy.pet.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
	HorizontalListView activtylist;
	ActivityListAdapter adapter;
	MyListView communitylv;
	/**
	 * Featured entries from group/main; openEssence looks them up by slot index 0 to 2.
	 */
	List<EssenceBean> listessence;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Set by getlabel, on the network path only after the reply arrives, and passed to the topic
	 * adapter when it is built.
	 */
	List<TopicTagBean> listtag;
	TextView label1,label2,label3;
	TextView acttitle1,acttitle2,acttitle3;
	RelativeLayout layout1,layout2,layout3;
	TextView newreply,featuredcontent,newissue;
	/**
	 * Rebuilt on each group/main reply and shared by the group strip adapter and the topic
	 * adapter.
	 */
	List<GroupBean> listgroup;
	ImageView edit_sendmessage;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	/**
	 * Endpoint of the selected feed; pull-up and the page 1 request after a pull-down both use it,
	 * so a refresh stays on the current tab.
	 */
	private String typeurl="topic/joinlatest";
	/**
	 * Shown together with featured slots 2 and 3.
	 */
	View view2,view3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		// Image options handed to both adapters: placeholders while loading and for empty or
		// failed URIs, memory and disk caching, and RGB_565 bitmaps, which use half the memory of
		// ARGB_8888.
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transition_in_color) // resource or drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
				.showImageOnFail(R.drawable.loadfigureand) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// getlabel runs first so that, when tags are already stored, listtag is set before any
		// topic adapter is built.
		getlabel();
		initView();
	}
	

	/**
	 * 获取标签信息
	 */
	private void getlabel(){
		String strlistactlabel=SaveData.getstrlistactlabel(this);
		// A stored non-empty tag string means no request; otherwise the tags are fetched once and
		// stored.
		if(Utils.notEmpty(strlistactlabel)){
			listtag=SaveData.getlistactlabel(this);
		}else{
			HttpRequest.HttpGet("tag/topictags", new GetDataHandler(){
				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					String json=(String)obj;
					// The raw reply is stored first, and getlistactlabel then reads back what was
					// just written, so later launches take the stored branch.
					SaveData.setstrlistactlabel(MainActivity.this, json);
					listtag=SaveData.getlistactlabel(MainActivity.this);
				}
				@Override
				public void onFailure(Object obj) {
					// On failure listtag keeps its previous value.
					super.onFailure(obj);
				}
			}, this);
		}
	}
	/**
	 * Needs setContentView to have run; it binds views and listeners, then starts loading through
	 * initData.
	 */
	private void initView(){
		layout1=(RelativeLayout) findViewById(R.id.layout1);
		layout2=(RelativeLayout) findViewById(R.id.layout2);
		layout3=(RelativeLayout) findViewById(R.id.layout3);
		view2=findViewById(R.id.view2);
		view3=findViewById(R.id.view3);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(mOnRefreshListener2);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		
	
		activtylist=(HorizontalListView) findViewById(R.id.activtylist);
		communitylv=(MyListView) findViewById(R.id.communitylv);
		edit_sendmessage=(ImageView) findViewById(R.id.edit_sendmessage);
		edit_sendmessage.setOnClickListener(this);
		
		label1=(TextView) findViewById(R.id.label1);
		label2=(TextView) findViewById(R.id.label2);
		label3=(TextView) findViewById(R.id.label3);
		
		acttitle1=(TextView) findViewById(R.id.acttitle1);
		acttitle2=(TextView) findViewById(R.id.acttitle2);
		acttitle3=(TextView) findViewById(R.id.acttitle3);
		newreply=(TextView) findViewById(R.id.newreply);
		featuredcontent=(TextView) findViewById(R.id.featuredcontent);
		newissue=(TextView) findViewById(R.id.newissue);
		
		newreply.setOnClickListener(this);
		featuredcontent.setOnClickListener(this);
		newissue.setOnClickListener(this);
		
		initData();
	}
	/**
	 * Resets all three tab labels to the normal color; each tab case then highlights its own
	 * label.
	 */
	private void clear(){
		newreply.setTextColor(getResources().getColor(R.color.text_txtcolor));
		featuredcontent.setTextColor(getResources().getColor(R.color.text_txtcolor));
		newissue.setTextColor(getResources().getColor(R.color.text_txtcolor));
	}
	/**
	 * page is the next page to request. It starts at 1, goes back to 1 on a tab switch or
	 * pull-down, and moves on when pageHandler takes in a "1000" page for the current list.
	 */
	List<ActivtiesBean> alllistactivity=new ArrayList<ActivtiesBean>();
	int page=1;
	/**
	 * Parses a topic page off the main thread and hands it, with the list it was asked for, to
	 * pageHandler through message 1000 (a page without "topics" counts as an empty page). A code other
	 * than "1000", or a reply that cannot be read, only ends the refresh indicator.
	 */
	private void analysisJson(final String json, final List<ActivtiesBean> list) {
		Log.i("ANR", "返回json=>"+json);
		Runnable parse = new Runnable(){
			public void run() {
				Log.i("ANR", "开始解析json=>"+json);
				JSONObject reply=JSON.parseObject(json);
				if(reply.getString("code").equals("1000")){
					Log.i("ANR", "数据正确");
					Log.i("ANR", "page=>"+page);
					JSONObject content=JSON.parseObject(reply.getString("content"));
					List<ActivtiesBean> listactivity=new ArrayList<ActivtiesBean>();
					// A missing topics array still sends an empty page, so pageHandler still
					// advances page.
					JSONArray topics = content.getJSONArray("topics");
					if (topics != null) {
						for (int i = 0; i < topics.size(); i++) {
							JSONObject topicJson = topics.getJSONObject(i);
							ActivtiesBean activity=new ActivtiesBean();
							activity.setAcJoinCount(topicJson.getString("acJoinCount"));
							activity.setActivityID(topicJson.getString("activityID"));
							activity.setActivityTitle(topicJson.getString("activityTitle"));
							activity.setActivityContent(topicJson.getString("activityContent"));
							activity.setActivityTime(topicJson.getString("activityTime"));
							activity.setAcLikeCount(topicJson.getString("acLikeCount"));
							activity.setuHasLike(topicJson.getString("uHasLike"));
							activity.setActivityMark(topicJson.getString("activityMark"));
							activity.setActivityExt(topicJson.getString("activityExt"));
							activity.setActivityStatus(topicJson.getString("activityStatus"));
							activity.setActivityGroup(topicJson.getString("activityGroup"));
							JSONArray images = topicJson.getJSONArray("activityImages");
							if (images != null) {
								for (int j = 0; j <images.size(); j++) {
									// Each image entry is a name relative to the image host and
									// becomes a full URL by prefixing the host base.
									activity.setaddActivityImages("http://images.petforum.example:4869/"+images.getString(j));
								}
							}
							String struser=topicJson.getString("user");
							// The user is a nested JSON string, parsed on its own.
							JSONObject user_data_json=JSON.parseObject(struser);
							UserBean user=new UserBean();
							user.setuID(user_data_json.getString("uID"));
							user.setUnickname(user_data_json.getString("uNickName"));
							user.setuSubnail("http://images.petforum.example:4869/"+user_data_json.getString("uSubnail"));
							activity.setUser(user);
							// Topics with status "9" are left out, so a page can hold fewer rows
							// than the server sent.
							if(!activity.getActivityStatus().equals("9")){
								listactivity.add(activity);
							}
						}
						Log.i("ANR", "解析数据完成");
					}
					// The Pair carries the target list so pageHandler can tell stale pages apart
					// by identity.
					pageHandler.obtainMessage(1000, Pair.create(list, listactivity)).sendToTarget();
				}else{
					Log.i("ANR", "数据失败");
					new GetDataTask().execute();
				}
			}
		};
		// Parsing runs on a new thread, keeping JSON work off the main thread.
		new Thread(new Runnable(){
			public void run() {
				// A reply that is not the topic JSON (an error page, no code or user) ends the
				// refresh instead of the app.
				try {
					parse.run();
				} catch (RuntimeException e) {
					new GetDataTask().execute();
				}
			}
		}).start();
	}
	private void getdata(String url){
		// Body built by concatenation; with page 2 it reads { "sendtime": "<time>", "uID": "<id>",
		// "page": "2" }, with page sent as a string.
		String postjson="{ \"sendtime\": \"" + DateUtil.getservertime(this)+ "\", \"uID\": \"" + LoginUtil.getUserId(this) + "\", \"page\": \""+ page + "\" }";
		// The list this page belongs to: a tab switch or pull-down replaces it before the reply.
		final List<ActivtiesBean> list=alllistactivity;
		HttpRequest.HttpPost(url, postjson, new GetDataHandler(){
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				final String json=(String)obj;
				analysisJson(json, list);
			}
			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);
				// A failed request leaves page unchanged, so the next pull-up asks for the same
				// page again.
				new GetDataTask().execute();
			}
			
		}, this);
	}
	/**
	 * Runs on the main thread for message 1000. It appends the page to the list it was asked for,
	 * if that is still alllistactivity (an earlier tab's or refresh's page is dropped), and binds
	 * the accumulated topics to communitylv. While they are none, the list shows nothing.
	 */
	Handler pageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.i("ANR", "更新UI");
			Pair<List<ActivtiesBean>, List<ActivtiesBean>> answer=(Pair<List<ActivtiesBean>, List<ActivtiesBean>>) msg.obj;
			if(answer.first!=alllistactivity){
				return;
			}
			// page advances only when a page is accepted; for example, accepting the reply for
			// page 1 makes page 2, which is what the next pull-up sends.
			page++;
			alllistactivity.addAll(answer.second);
			if(alllistactivity.size()>0){
				if(adapter==null){
					Log.i("ANR", "第一次加载");
					adapter= new ActivityListAdapter(MainActivity.this,imageLoader,options);
					// Later pages reach the screen through notifyDataSetChanged in the else
					// branch, not by setting the adapter again.
					adapter.setlistactivity(alllistactivity);
					adapter.setlisttag(listtag);
					adapter.setlistgroup(listgroup);
					communitylv.setAdapter(adapter);
					// The list this adapter shows: a tab switch or pull-down replaces
					// alllistactivity while these rows are still on screen.
					final List<ActivtiesBean> shown=alllistactivity;
					communitylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent=new Intent(MainActivity.this,TopicDetails.class);
							// The position indexes the list the adapter shows.
							intent.putExtra("aID", shown.get(position).getActivityID());
							startActivity(intent);
						}
					});
				}else{
					Log.i("ANR", "更新adapter");
					adapter.notifyDataSetChanged();
				}
			}else{
				// No usable topics: the previous tab's rows go.
				communitylv.setAdapter(null);
			}
			// Runs after the list is updated, ending the pull indicator.
			new GetDataTask().execute();
			
		}
	};
	/**
	 * position is a featured slot index (0 to 2) from onClick; a slot is made visible only when
	 * its entry exists.
	 */
	private void openEssence(int position){
		Intent intent=new Intent(MainActivity.this,TopicDetails.class);
		intent.putExtra("aID", listessence.get(position).getActivityID());
		startActivity(intent);
	}
	/**
	 * Posts group/main with only sendtime, then fills groups and featured slots and requests page
	 * 1 of the current feed; it is called from initView and from pull-down.
	 */
	private void initData(){
		
		String postjson="{ \"sendtime\":\""+ DateUtil.getservertime(this) +"\"  }";
		HttpRequest.HttpPost("group/main", postjson, new GetDataHandler(){
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String json=(String)obj;
				try {
					JSONObject reply=JSON.parseObject(json);
					if(reply.getString("code").equals("1000")){
						JSONObject content=JSON.parseObject(reply.getString("content"));
						// The whole reply is saved through SaveData before its lists are built.
						SaveData.setstrlistactgroup(MainActivity.this, json);
						//社群
						JSONArray groups = content.getJSONArray("group");
						// A fresh list each time, so a pull-down replaces rather than appends
						// groups.
						listgroup=new ArrayList<GroupBean>();
						if (groups != null) {
							for (int i = 0; i < groups.size(); i++) {
								JSONObject groupJson = groups.getJSONObject(i);
								GroupBean group=new GroupBean();
								group.setgName(groupJson.getString("gName"));
								group.setgPrize(groupJson.getString("gPrize"));
								// Only gSubnail gets the host prefix; gSubnailL is kept as the
								// server sent it.
								group.setgSubnail("http://images.petforum.example:4869/"+groupJson.getString("gSubnail"));
								group.setID(groupJson.getString("ID"));
								group.setgSubnailL(groupJson.getString("gSubnailL"));
								group.setgDesc(groupJson.getString("gDesc"));
								listgroup.add(group);
							}
						}
						//精华
						JSONArray essences = content.getJSONArray("essence");
						listessence=new ArrayList<EssenceBean>();
						if (essences != null) {
							for (int i = 0; i < essences.size(); i++) {
								JSONObject essenceJson = essences.getJSONObject(i);
								EssenceBean essence=new EssenceBean();
								essence.setActivityExt(essenceJson.getString("activityExt"));
								essence.setActivityID(essenceJson.getString("activityID"));
								essence.setActivityTitle(essenceJson.getString("activityTitle"));
								// Entry 0 fills slot 1, entry 1 fills slot 2 and entry 2 slot 3,
								// the entries openEssence opens; later entries have no slot.
								if(i==0){
									layout1.setVisibility(RelativeLayout.VISIBLE);
									label1.setText(essence.getActivityExt());
									acttitle1.setText(essence.getActivityTitle());
								}else if(i==1){
									layout2.setVisibility(RelativeLayout.VISIBLE);
									label2.setText(essence.getActivityExt());
									acttitle2.setText(essence.getActivityTitle());
									view2.setVisibility(View.VISIBLE);
								}else if(i==2){
									view3.setVisibility(View.VISIBLE);
									layout3.setVisibility(RelativeLayout.VISIBLE);
									label3.setText(essence.getActivityExt());
									acttitle3.setText(essence.getActivityTitle());
								}
								listessence.add(essence);
							}
						}
						//社群集合显示
						ActivityHListAdapter adapter=new ActivityHListAdapter(MainActivity.this,imageLoader,options);
						adapter.setlistgroup(listgroup);
						activtylist.setAdapter(adapter);
						// The topic request starts only after listgroup is built, so the topic
						// adapter receives the new group list.
						getdata(typeurl);
						activtylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								Intent ac=new Intent(MainActivity.this,ActivityList2.class);
								ac.putExtra("groupID", listgroup.get(position).getID());
								ac.putExtra("gName", listgroup.get(position).getgName());
								ac.putExtra("gDesc", listgroup.get(position).getgDesc());
								ac.putExtra("gSubnailL", listgroup.get(position).getgSubnailL());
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
				// No topic request follows: the pull-down's indicator ends here.
				new GetDataTask().execute();
			}
			
		}, this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_sendmessage:
			// Publishing needs a logged-in user and a stored pet list; otherwise a prompt offers
			// login or adding a pet.
			if(Utils.notEmpty(LoginUtil.getUserId(this))){
				if(LoginUtil.getlistPet(this)!=null){
					Intent publish=new Intent(MainActivity.this,PublishedActivity.class);
					startActivity(publish);
				}else{
					PopupWindowShow.islogin(this, "未添加宠物，不能发布话题", "前去添加", "取消");
				}
			}else{
				PopupWindowShow.islogin(this, "需要登录后才可使用", "登录", "取消");
			}
			break;
		// The three featured slots map to listessence entries 0, 1 and 2.
		case R.id.layout1:
			openEssence(0);
			break;
		case R.id.layout2:
			openEssence(1);
			break;
		case R.id.layout3:
			openEssence(2);
			break;
		// Each tab case resets page, drops the adapter and starts a new list, so a reply still in
		// flight for the old list fails pageHandler's identity check; it then highlights its label
		// and requests page 1 of its feed.
		case R.id.newreply:
			clear();
			page=1;
			adapter=null;
			alllistactivity=new ArrayList<ActivtiesBean>();
			newreply.setTextColor(getResources().getColor(R.color.text_label_txtcolor));
			typeurl="topic/joinlatest";
			getdata(typeurl);
			break;
		case R.id.featuredcontent:
			clear();
			page=1;
			featuredcontent.setTextColor(getResources().getColor(R.color.text_label_txtcolor));
			alllistactivity=new ArrayList<ActivtiesBean>();
			adapter=null;
			typeurl="topic/essence";
			getdata(typeurl);
			break;
		case R.id.newissue:
			clear();
			newissue.setTextColor(getResources().getColor(R.color.text_label_txtcolor));
			adapter=null;
			alllistactivity=new ArrayList<ActivtiesBean>();
			page=1;
			typeurl="topic/latest";
			getdata(typeurl);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Only defers to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// No work here; the task only ends the pull-to-refresh in onPostExecute.
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// onPostExecute runs on the UI thread, where the refresh indicator is ended.
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Pull-down reloads everything from group/main; pull-up asks for the next page of the current
	 * feed.
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener2=new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
			// A new list makes any page still in flight stale, and with adapter null the next
			// accepted page builds a fresh adapter.
			alllistactivity=new ArrayList<ActivtiesBean>();
			adapter=null;
			page=1;
			initData();
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// page has already been advanced by pageHandler, so this requests the page after the
			// last one accepted.
			getdata(typeurl);
		}



	};
	
}
