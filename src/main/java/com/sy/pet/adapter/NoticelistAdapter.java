/*
 * Binds notification rows (NoticesBean) to a list, each showing elapsed time, the sender's
 * nickname and avatar, and a message line. The message is chosen from the adapter's type and the
 * notice's status. Type 0 uses the comment wording and type 1 the like wording, and status "1"
 * picks the topic variant. setlistnoctice must be called before display, and settype before
 * binding, since getView reads both on every call. Tapping the avatar opens PersonalHomePage for
 * the sender's uID, and tapping the uname layout opens TopicDetails for the notice's aID.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sy.momopet.ui.PersonalHomePage;
import com.sy.momopet.ui.R;
import com.sy.momopet.ui.TopicDetails;
import com.sy.pet.databean.NoticesBean;
import com.sy.pet.util.DateUtil;

import java.util.List;

public class NoticelistAdapter extends BaseAdapter {
	private Context mcontext;
	private List<NoticesBean> listnoctice;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Selects the wording set in getView, defaulting to 0; any value other than 0 or 1 leaves
	 * fcontent with the recycled row's text.
	 */
	int type = 0;

	public NoticelistAdapter(Context mcontext, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.mcontext = mcontext;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	public void settype(int type) {
		this.type = type;
	}

	public void setlistnoctice(List<NoticesBean> listnoctice) {
		this.listnoctice = listnoctice;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException until setlistnoctice has supplied a list.
		return listnoctice.size();
	}

	@Override
	public Object getItem(int position) {
		return listnoctice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view is reused only if it is a LinearLayout holding the ViewHolder tag;
		// otherwise item_noticelist is inflated anew.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_noticelist, null);
			viewHolder = new ViewHolder();
			viewHolder.userimg = convertView
					.findViewById(R.id.userimg);
			viewHolder.timec = convertView.findViewById(R.id.timec);
			viewHolder.fcontent = convertView
					.findViewById(R.id.fcontent);
			viewHolder.fnickname = convertView
					.findViewById(R.id.fnickname);
			viewHolder.uname = convertView
					.findViewById(R.id.uname);
			viewHolder.ispass = convertView
					.findViewById(R.id.ispass);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/** 显示数据 **/
		final NoticesBean noticebean = listnoctice.get(position);
		viewHolder.timec.setText(DateUtil.elapsedTime(noticebean.getmTime()));
		switch (type) {
		case 0:
			// Status "1" gives the "commented on your topic" text and any other value the
			// "mentioned you in a comment" text; a null status throws NullPointerException here.
			if (noticebean.getStatus().equals("1"))
				viewHolder.fcontent.setText("评论了你的话题");
			else
				viewHolder.fcontent.setText("在评论中@了你");
			break;
		case 1:
			// Same split for likes: "1" means a like on the topic, anything else a like on a
			// comment.
			if (noticebean.getStatus().equals("1"))
				viewHolder.fcontent.setText("赞了你的话题");
			else
				viewHolder.fcontent.setText("赞了你的评论");
			break;
		}
		viewHolder.fnickname.setText(noticebean.getUser().getUnickname());

		try {
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(mcontext);
			// Initialises the ImageLoader singleton with defaults before loading the avatar;
			// failures are caught so the click listeners below are still attached.
			ImageLoader.getInstance().init(configuration);
			if (imageLoader != null) {
				imageLoader.displayImage("http://img.photohost.example:4869/"
						+ noticebean.getUser().getuSubnail(),
						viewHolder.userimg, options);
			}
		} catch (Exception e) {
			e.getMessage();
		}
		viewHolder.userimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent homePage = new Intent(mcontext,
						PersonalHomePage.class);
				// The user is read from listnoctice by position at tap time rather than from the
				// captured noticebean, so if the list changes before the tap, the profile opened
				// follows the current entry.
				homePage.putExtra("uID", listnoctice.get(position).getUser().getuID());
				mcontext.startActivity(homePage);
			}

		});
		viewHolder.uname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext,TopicDetails.class);
				// Uses the aID captured when this row was bound.
				intent.putExtra("aID",noticebean.getaID());				
				mcontext.startActivity(intent);
			}

		});
		return convertView;
	}

	class ViewHolder {
		TextView timec;
		TextView fcontent;
		TextView fnickname;
		/**
		 * uname is a LinearLayout used as the tap target for the topic, not a text view.
		 */
		LinearLayout uname;
		ImageView userimg;
		ImageView ispass;
	}
}
