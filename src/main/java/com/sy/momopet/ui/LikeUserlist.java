/*
 * Lists users who liked an item, drawn from one of two sources chosen by the "type" extra. Type 0
 * posts a JSON body with the ID and page number to topic/gettopicliker and builds UserBean objects
 * from the JSON content array. Any other type asks HttpRequest.getLiketemplate for the packet's
 * likers and parses an XML reply, keeping at most 15 users through initData. Both paths fill
 * datalistuser and set a new LikeUserAdapter on the list, and tapping a row opens PersonalHomePage
 * with that user's uID. Pull gestures only end the refresh indicator and never load a further
 * page.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sy.pet.adapter.LikeUserAdapter;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class LikeUserlist extends Activity {
	List<UserBean> listuser;
	MyListView vlistuser;
	ImageView back;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	private String ID;
	private final int row = 15;
	/**
	 * Starts at 0 and rises by one after each successful JSON reply, so it holds the number of the
	 * next page.
	 */
	private int page = 0;
	/**
	 * Shared by both paths and the row click listeners; initData replaces it with a new list,
	 * while the JSON path appends to it.
	 */
	List<UserBean> datalistuser = new ArrayList<UserBean>();
	LikeUserAdapter adapter;
	 /**
	  * Both directions only call onRefreshComplete, so a pull just hides the indicator.
	  */
	 private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		 
		  @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	          mPullRefreshScrollView.onRefreshComplete();
	        }

	        @Override
	        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	          mPullRefreshScrollView.onRefreshComplete();
	        	
	        }

	    };
	// 解析acJoinLiker列表并显示点赞用户
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String xmlResponse = (String) msg.obj;
			// Reads the acJoinLiker entries out of an XML reply carried in msg.obj.
			listuser = (List<UserBean>) HttpRequest.GetList(xmlResponse, "acJoinLiker", 4);
			if(listuser!=null&&listuser.size()>0)
			{
				// initData replaces datalistuser with at most the first 15 entries of listuser.
				initData();
				if(datalistuser!=null){
					adapter= new LikeUserAdapter(LikeUserlist.this);
					adapter.setData(datalistuser);
					vlistuser.setAdapter(adapter);
				}
				// The click uses the position as an index into datalistuser, which works because
				// the adapter was given that same list.
				vlistuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent  personhomeI=new Intent(LikeUserlist.this,PersonalHomePage.class);
						personhomeI.putExtra("uID", datalistuser.get(position).getuID());
						startActivity(personhomeI);
					}

				});
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.users_list);
		initview();
		 Bundle extras = getIntent().getExtras();
		 // getInt returns 0 when "type" is absent, so a missing type takes the JSON path; the
		 // extras themselves must be present.
		 if(extras.getInt("type")==0){
             ID = extras.getString("ID");
             //通过topicID获取点赞用户列表
             String postjson = "{\"sendtime\": \"" + DateUtil.getservertime(LikeUserlist.this)
		            +	"\" , \"page\":\""+page + "\", \"aID\": \""+ ID +"\"} ";
             HttpRequest.HttpPost("topic/gettopicliker", postjson,
		            new GetDataHandler() {
 	            @Override
			        public void onSuccess(Object obj) {
					 super.onSuccess(obj);
					 String jsonResponse = (String) obj;
					 JSONObject is_success_data_json = JSON
				                 .parseObject(jsonResponse);
					 // Only code "1000" counts as success; page moves on before parsing, so a
					 // success with no content array still advances it.
					 if (is_success_data_json.getString("code").equals("1000")) {
						 page++;
						 JSONArray programs_arry = is_success_data_json.getJSONArray("content");
						 if(programs_arry != null){
							 List<UserBean> pageUsers = new ArrayList<UserBean>();
							 //根据json数据进行添加
							 for(int i=0; i < programs_arry.size(); i++){
								JSONObject program_data = programs_arry.getJSONObject(i);
								UserBean user = new UserBean();
								user.setuID(program_data.getString("uID"));
								user.setUnickname(program_data.getString("uNickName"));
								user.setuSubnail(program_data.getString("uSubnail"));
								user.setUdesc(program_data.getString("uDesc"));
								pageUsers.add(user);
							 }
							 // pageUsers is never null here, so every success appends its users
							 // and sets a fresh adapter over the whole list.
							 if(pageUsers != null){
								 datalistuser.addAll(pageUsers);
								 adapter= new LikeUserAdapter(LikeUserlist.this);
					                adapter.setData(datalistuser);
									vlistuser.setAdapter(adapter);
							 }
					
					        vlistuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent  personhomeI=new Intent(LikeUserlist.this,PersonalHomePage.class);
							personhomeI.putExtra("uID", datalistuser.get(position).getuID());
							startActivity(personhomeI);	
						}

					});
				}
			 }
		}
		 @Override
	        public void onFailure(Object obj) {
				super.onFailure(obj);
			}
	}, this);
		 }else{
			 // The packetID extra picks which item's likers are fetched.
			 HttpRequest.getLiketemplate(extras.getString("packetID"),new GetDataHandler() {

					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						String xmlResponse = (String) obj;
						listuser = (List<UserBean>) HttpRequest.GetList(xmlResponse, "uDetail", 4);
						if(listuser!=null&&listuser.size()>0)
						{
						initData();	
						}
						// datalistuser starts as an empty list, so an empty or failed parse still
						// sets an adapter and shows an empty list.
						if(datalistuser!=null){
						adapter= new LikeUserAdapter(LikeUserlist.this);
		                adapter.setData(datalistuser);
						vlistuser.setAdapter(adapter);
						}
					}
					@Override
					public void onFailure(Object obj) {
						super.onFailure(obj);
					}
				}, this);
				
			}
	}
	private void initData() {
		if(listuser!=null)
		{
			datalistuser=new ArrayList();
			// Keeps only the first 15 entries: 20 users gives 15 and 7 gives all 7, always
			// replacing what was shown before.
			if(listuser.size()>15){
				for (int i = 0; i < 15; i++) {
					datalistuser.add(listuser.get(i));
					
				}
			}else {
				for (int i = 0; i < listuser.size(); i++) {
					datalistuser.add(listuser.get(i));
					
				}
			}
		}
	}

	private void initview() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview1);
		mPullRefreshScrollView.setOnRefreshListener(mOnRefreshListener2);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		vlistuser=(MyListView)findViewById(R.id.listuser);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
