/*
 * Shows users in a fragment. handler turns a response string into UserBean objects and binds them
 * through a new UserListAdapter. onActivityResult then narrows that same list by user type,
 * reusing the list and adapter that handler set. The footer pull only closes its indicator after
 * one second, and neither pull reloads data.
 */
package com.sy.pet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sy.momopet.ui.R;
import com.sy.pet.adapter.UserListAdapter;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.widget.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

public class UsersList extends Fragment  implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	UserListAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	List<UserBean> listuser;
	View view;
	ListView vlistuser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.users_list, container, false);
		initview();
		return view;
	}

	private void initview() {
	}

	/**
	 * Expects msg.obj to be the response text. Each message replaces listuser and the adapter, so
	 * a later filter works on the newest list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String xmlResponse = (String) msg.obj;
			listuser = (List<UserBean>) HttpRequest.GetList(xmlResponse,"User",
					4);
			adapter = new UserListAdapter(getActivity());
			adapter.setData(listuser);
			vlistuser.setAdapter(adapter);
		}

	};



	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The one-second delay keeps the footer indicator visible before it is closed.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 returns a filter. Result 0 keeps utype "0", result 1 keeps utype "1", and any
		// other result shows everyone. A null utype never matches and does not throw. Before the
		// users have come there is nothing to filter.
		if (requestCode == 0 && listuser != null) {
			List<UserBean> filtered = new LinkedList<UserBean>();
			// 按用户类型筛选
			switch (resultCode) {
			case 0:
				for (UserBean user : listuser) {
					if ("0".equals(user.getUtype())) {
						filtered.add(user);
					}
				}
				break;
			case 1:
				for (UserBean user : listuser) {
					if ("1".equals(user.getUtype())) {
						filtered.add(user);
					}
				}
				break;
			default:
				// Passes listuser itself, so the adapter gets the full, unfiltered list.
				filtered = listuser;
				break;
			}
			
			// Each filter starts again from listuser, never from an earlier filtered result, so
			// switching between types works in any order.
			adapter.setData(filtered);
			vlistuser.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
