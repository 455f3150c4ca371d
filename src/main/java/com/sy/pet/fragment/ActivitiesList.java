/*
 * A fragment that shows activities in a grid. onCreateView inflates the layout and calls initview.
 * When the handler receives a message, it takes msg.obj as the response text, parses it with
 * HttpRequest.GetList using the key "activity" and 3, gives the resulting list to the adapter, and
 * attaches the adapter to the grid. A footer or header pull each posts a task on the refresh view
 * that runs after 1000 ms. Only the footer task calls onFooterRefreshComplete.
 */
package com.sy.pet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sy.momopet.ui.R;
import com.sy.pet.adapter.ActivityGridAdapter;
import com.sy.pet.databean.ActivityBean;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.widget.PullToRefreshView;

import java.util.List;

  //活动
public class ActivitiesList extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
  PullToRefreshView.OnFooterRefreshListener{
	PullToRefreshView mPullToRefreshView;
	GridView mGridView;
	List<ActivityBean> listactivity;
	ActivityGridAdapter adapter;
	 
	 
  @Override
  public  View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.activities_list,container,false);
		 initview();
		return view;
	}
	
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// msg.obj must be a String, or this cast throws ClassCastException.
			String xmlResponse = (String) msg.obj;
			listactivity=(List<ActivityBean>) HttpRequest.GetList(xmlResponse, "activity", 3);
			adapter.setData(listactivity);
			mGridView.setAdapter(adapter);
		}
	};
	
	View view;
	private void initview() {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
	           @Override
	           public void run() {
	               mPullToRefreshView.onFooterRefreshComplete();
	           }
	       }, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
	           @Override
	           public void run() {
	           }
	       }, 1000);
	}

}
