/*
 * Lists users as rows of nickname, description and avatar. Tapping an avatar opens
 * PersonalHomePage with that user's uID as the "uID" extra. Avatars load through the shared
 * AsyncImageLoader, which receives a FakeBean carrying the row position, a name built from the
 * user id and the full image URL. setData must be called before the list is shown, since getCount
 * reads the list without a null check.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.momopet.ui.PersonalHomePage;
import com.sy.momopet.ui.R;
import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.databean.FakeBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.Utils;

import java.util.List;

public class LikeUserAdapter extends BaseAdapter {

	private List<UserBean> data;
	private Context context;

	public LikeUserAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<UserBean> users) {
		this.data = users;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled row is reused only when it is a LinearLayout; its ViewHolder tag holds the
		// three cached views.
		if (convertView != null && convertView instanceof LinearLayout) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_likelist, null);
			viewHolder = new ViewHolder();
			viewHolder.signature = convertView
					.findViewById(R.id.signature);
			viewHolder.username = convertView
					.findViewById(R.id.username);
			viewHolder.headimg = convertView
					.findViewById(R.id.headimg);
			convertView.setTag(viewHolder);
		}
		// A new listener is set on each bind and captures this row's final position, but it reads
		// data only when clicked, so it opens whichever user sits at that index at click time.
		viewHolder.headimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent homePage = new Intent(context,PersonalHomePage.class);
				homePage.putExtra("uID", data.get(position).getuID());
				Log.i("like", "uid=====>"+position+"----"+data.get(position).getuID());
				context.startActivity(homePage);
			}
		});
		UserBean userBean = data.get(position);
		viewHolder.username.setText(userBean.getUnickname());
		viewHolder.signature.setText(userBean.getUdesc());
		
		// set image
		FakeBean bean = new FakeBean();
		bean.setId(position);
		bean.setName("likeimg_" + userBean.getuID());
		bean.setImg_url("http://images.example:4869/"+userBean.getuSubnail());
		if (bean != null && Utils.notEmpty(bean.getImg_url())) {
			// Loading is skipped while the shared loader's allow flag is false.
			if (AsyncImageLoader.getInstance(context).allow) {
				AsyncImageLoader.getInstance(context).displayBitmap(viewHolder.headimg,
						bean);
			}
		}

		return convertView;
	}

	class ViewHolder {
		public TextView signature;
		public TextView username;
		public ImageView headimg;

	}

}
