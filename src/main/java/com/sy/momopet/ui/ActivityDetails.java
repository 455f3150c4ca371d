package com.sy.momopet.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sy.pet.adapter.NewHotAdapter;
import com.sy.pet.databean.AcJoinerBean;
import com.sy.pet.databean.ActivityBean;
import com.sy.pet.databean.ActivityPrizeBean;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen of one activity: header and prize from getActivityDetails, plus a joiner grid
 * switched between two tabs with a sliding indicator.
 */
public class ActivityDetails extends BaseActivity implements View.OnClickListener{
	DisplayImageOptions options;
	private final String tag="ActivityDetails";
	private TextView issue,actdescription,prizedescription,newestTab,hottestTab,activitytitle;
	private ImageView back,activityimg;
	private List<AcJoinerBean> listacj = new ArrayList<AcJoinerBean>();
	private NewHotAdapter adapter;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	private ImageView 	tabIndicator;
	private int offset = 0;
	private int currIndex = 0;
	private int bmpw = 0;
	private List<ActivityBean> data,listact;
	private MyGridView hotnewgrid ;
	private int pagenum;
	private String userID,activityID,activityname,xmlstr,joinID;
	public static ActivityDetails instance = null;
private View prizex,prizelayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		// Expects extras activityID, userID and activityname; joinID is optional.
		Bundle bundle=this.getIntent().getExtras();
		activityID=bundle.getString("activityID");
		userID=bundle.getString("userID");
		activityname=bundle.getString("activityname");
		try {
			//到自己已参与活动的详情是joinID存在，直接跳至Personalpap
			joinID=bundle.getString("joinID");
			// This activity is not finished after starting Personalpap, so the loading below still
			// runs and this screen stays in the back stack.
			if(Utils.notEmpty(joinID)){
				Intent personalpap=new Intent (this,Personalpap.class);
				personalpap.putExtra("ID", joinID);
				personalpap.putExtra("activityID", activityID);
				personalpap.putExtra("activityname", activityname);
				startActivity(personalpap);
			}
		} catch (Exception e) {
		}
		// initImage must run before the requests below, because firstPageHandler calls anim, which relies
		// on the offset and bmpw set there.
		initImage();
		initview();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.transition_in_color)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build(); 
		instance =this;
		HttpRequest.getActivityDetails(activityID,userID,handler,this);
		HttpRequest.getnewActivities(activityID, "0", firstPageHandler,this);
	}
	
	private void initview(){
		prizex=findViewById(R.id.prizex);
		prizelayout=findViewById(R.id.prizelayout);
		hotnewgrid=findViewById(R.id.hotnewgrid);
		issue=findViewById(R.id.issue);
		back=findViewById(R.id.back);
		activityimg=findViewById(R.id.activityimg);
		actdescription=findViewById(R.id.actdescription);
		prizedescription=findViewById(R.id.prizedescription);
		prizelayout.setOnClickListener(this);
		newestTab=findViewById(R.id.main_textview1);
		hottestTab=findViewById(R.id.main_textview2);
		hottestTab.setTextColor(Color.GRAY);
		newestTab.setTextColor(Color.GRAY);
		activitytitle=findViewById(R.id.activitytitle);
		activitytitle.setText(activityname);
		newestTab.setOnClickListener(this);
		hottestTab.setOnClickListener(this);
		issue.setOnClickListener(this);
		back.setOnClickListener(this);
		mPullRefreshScrollView = findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(mOnRefreshListener2);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 20);
		hotnewgrid.setFocusable(false);
	}
	
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String xmlResponse=(String)msg.obj;
			// A failed request (no response) leaves the screen as it is.
			if(xmlResponse==null)
				return;
			xmlResponse.replace("\\\r\\\n", "");
			xmlstr=xmlResponse;
			listact=(List)HttpRequest.GetList(xmlResponse, "activity", 3);
			actdescription.setText(listact.get(0).getActivityContent());
			// The prize is parsed from the same response. The prize section is shown only when the
			// first prize has a non-empty name; otherwise (or with no prize) both prize views are
			// hidden.
			List<ActivityPrizeBean> listprize=(List)HttpRequest.GetList(xmlstr, "activityPrize", 16);
			if(listprize!=null&&listprize.size()>0){
				if(Utils.notEmpty(listprize.get(0).getPrizeName())){
					prizedescription.setText(listprize.get(0).getPrizeName());
				}else{
					prizelayout.setVisibility(View.GONE);
					prizex.setVisibility(View.GONE);
				}
			}else{
				prizelayout.setVisibility(View.GONE);
				prizex.setVisibility(View.GONE);
			}
			ImageLoaderConfiguration config = ImageLoaderConfiguration
					.createDefault(ActivityDetails.this);
			ImageLoader.getInstance().init(config);
			if(imageLoader!=null){
				imageLoader.displayImage("http://images.example:4869/"+listact.get(0).getActivityImg(), activityimg,options);
			}
		}
	};
	
	Handler nextPageHandler = new Handler (){
		public void handleMessage(android.os.Message msg) {
			String xmlResponse = (String) msg.obj;
			Log.i(tag, "hotnewgridxml--"+xmlResponse);
			// nextPageHandler receives a later page and appends it to listacj, while firstPageHandler and the
			// second tab replace listacj. A failed request (no response) or a response that does
			// not parse adds nothing.
			List<AcJoinerBean> data = xmlResponse == null ? null : (List) HttpRequest.GetList(xmlResponse, "acJoiner", 5);
			if (data != null)
				listacj.addAll(data);
				adapter = new NewHotAdapter (ActivityDetails.this,imageLoader,options);
				adapter.setData(listacj,activityID,activityname);
				hotnewgrid.setAdapter(adapter);
				new GetDataTask().execute();
		};
	};
	Handler firstPageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String xmlResponse=(String)msg.obj;
			Log.i(tag, "hotnewgridxml--"+xmlResponse);
			// A failed request (no response) only ends the refresh; the grid keeps what it shows.
			if(xmlResponse==null){
				new GetDataTask().execute();
				return;
			}
			anim(0);
			listacj=(List)HttpRequest.GetList(xmlResponse, "acJoiner", 5);
			// The list starts again at its first page, so the next pull-up asks for page 1.
			pagenum=0;
			adapter=new NewHotAdapter(ActivityDetails.this,imageLoader,options);
			adapter.setData(listacj,activityID,activityname);
			hotnewgrid.setAdapter(adapter);
			hotnewgrid.setVisibility(View.VISIBLE);
			new GetDataTask().execute();
		}
	};
	private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			Log.i(tag, "下滑动");
			HttpRequest.getActivityDetails(activityID, userID, handler, ActivityDetails.this);
			HttpRequest.getnewActivities(activityID, "0", firstPageHandler,ActivityDetails.this);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			Log.i(tag, "上滑动");
			// The page number comes from how many joiners are loaded, at 10 per page. With 20
			// loaded, pagenum becomes 2 and page "2" is requested, of the newest (tab 0) or the
			// hottest (tab 1) list, whichever listacj holds. If a pull finds the same count as the
			// last one, no request is made and the refresh is only closed.
			if(pagenum!=listacj.size()/10){
				pagenum=listacj.size()/10;
				if(currIndex==0)
					HttpRequest.getnewActivities(activityID, pagenum+"", nextPageHandler,ActivityDetails.this);
				else
					HttpRequest.gethotActivities(activityID, pagenum+"", nextPageHandler,ActivityDetails.this);
			}else {
				new GetDataTask().execute();
			}
		
		}

	};
	/**
	 * Does no background work. It exists so that onRefreshComplete runs in onPostExecute, a later
	 * callback on the main thread, rather than inside the refresh listener.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshScrollView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
		case R.id.main_textview1:
			HttpRequest.getnewActivities(activityID, "0", firstPageHandler,this);
			break;
			
		case R.id.back:
			finish();
			break;
		case R.id.issue:
			Intent takeCamera= new Intent(this,TakeCamera.class);
		    takeCamera.putExtra("type", 1);
		    takeCamera.putExtra("activityID", activityID);
			takeCamera.putExtra("userID",userID);
			takeCamera.putExtra("activityname",activityname);
			startActivity(takeCamera);
			break;
		case R.id.prizelayout:
			Intent prize=new Intent(this,PrizeActivity.class);
			prize.putExtra("xml", xmlstr);
			startActivity(prize);
			break;
		case R.id.main_textview2:
			// The result replaces listacj, which starts again at its first page. An empty result
			// hides the grid instead of setting a new adapter.
			HttpRequest.gethotActivities(activityID, "0", new GetDataHandler() {
				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					String xmlResponse=(String)obj;
					Log.i(tag, "hotnewgridxml--"+xmlResponse);
					listacj=(List)HttpRequest.GetList(xmlResponse, "acJoiner", 5);
					pagenum=0;
					anim(1);
					if(listacj.size()>0){
						adapter=new NewHotAdapter(ActivityDetails.this,imageLoader,options);
						adapter.setData(listacj,activityID,activityname);
						hotnewgrid.setAdapter(adapter);
						hotnewgrid.setVisibility(View.VISIBLE);
					}else {
						hotnewgrid.setVisibility(View.INVISIBLE);
					}
				}
				@Override
				public void onFailure(Object obj) {
					super.onFailure(obj);
				}
			}, this);
			break;

		}	
	}
	private void anim(int position) {
		// slotDistance is the distance between the two tab slots. For example, a 720 px wide screen with
		// bmpw 60 gives offset (360-60)/2 = 150, and slotDistance = 360, which is half the screen.
		int slotDistance = offset * 2 + bmpw;//两个相邻页面的偏移量
		int two = offset * 2;
		if(position==0){
			newestTab.setTextColor(getResources().getColor(R.color.red_hotnew));
			hottestTab.setTextColor(Color.GRAY);
		}else{
			newestTab.setTextColor(Color.GRAY);
			hottestTab.setTextColor(getResources().getColor(R.color.red_hotnew));
		}
		// The animation starts from the previously selected slot, so currIndex may only be updated
		// after the animation is built.
		Animation animation = new TranslateAnimation(slotDistance*currIndex, slotDistance*position, 0, 0);
		currIndex = position;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		tabIndicator.startAnimation(animation);
	}
	private void initImage(){
		tabIndicator = findViewById(R.id.image);
		bmpw = BitmapFactory.decodeResource(getResources(), R.drawable.number_bg_pressed).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		// offset centres the indicator image within the first half of the screen width.
		offset = (w/2 - bmpw) / 2;//计算偏移量
		Log.i("tag", "w-->"+w+",bmpw-->"+bmpw+",offset-->"+offset);
		tabIndicator.setMinimumWidth(w/2);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		tabIndicator.setImageMatrix(matrix);// 设置动画初始位置
	}

}
