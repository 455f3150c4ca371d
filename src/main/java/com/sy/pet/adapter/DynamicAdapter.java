/*
 * Binds a list of RecentinfoBean posts by one user to item_dynamiclist rows. The user's avatar
 * path and nickname are fixed at construction and shown on every row. Each post supplies its title
 * wrapped in # marks, its optional content, its elapsed time and its image. Images load through
 * the passed ImageLoader from fixed host prefixes joined to the stored paths. setData must be
 * called before the list is shown, because getCount reads the list without a null check.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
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
import com.sy.momopet.ui.R;
import com.sy.pet.databean.RecentinfoBean;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.Utils;

import java.util.List;

public class DynamicAdapter extends BaseAdapter {

	private final String tag = "DynamicAdapter";

	private Context mContext;

	private String userImageurl;

	private String userID;

	private String unickname;

	ImageLoader imageLoader;
	DisplayImageOptions options;

	private List<RecentinfoBean> listrecent;

	public DynamicAdapter(Context context, String userImageurl, String userID,
			String unickname, ImageLoader imageLoader,
			DisplayImageOptions options) {

		this.mContext = context;
		this.userImageurl = userImageurl;
		this.userID = userID;
		this.unickname = unickname;
		this.imageLoader = imageLoader;
		this.options = options;

	}

	public void setData(List<RecentinfoBean> listrecent) {
		this.listrecent = listrecent;
	}

	@Override
	public int getCount() {
		Log.i(tag, "getCount" + listrecent.size());
		return listrecent.size();
	}

	@Override
	public Object getItem(int position) {
		return listrecent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(tag, "" + position);

		ViewHolder viewHolder;

		// A recycled row is reused only when it is a LinearLayout carrying a ViewHolder tag;
		// otherwise a new row is inflated and its views are cached.
		if (convertView != null && convertView instanceof LinearLayout) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dynamiclist, null);

			viewHolder = new ViewHolder();
			viewHolder.dImg = convertView.findViewById(R.id.dtImg);
			viewHolder.userimg = convertView
					.findViewById(R.id.userimg);
			viewHolder.dtitle = convertView.findViewById(R.id.dtitle);
			viewHolder.nickname = convertView
					.findViewById(R.id.nickname);
			viewHolder.dContent = convertView
					.findViewById(R.id.dContent);
			viewHolder.time = convertView.findViewById(R.id.time);

			convertView.setTag(viewHolder);
		}
		
		RecentinfoBean recentinfo = listrecent.get(position);
		// Content is hidden when empty and shown again otherwise, so a recycled row does not keep
		// the previous post's visibility.
		if (Utils.notEmpty(recentinfo.getInfoContent())) {
			viewHolder.dContent.setVisibility(View.VISIBLE);
			viewHolder.dContent.setText(recentinfo.getInfoContent());
		} else {
			viewHolder.dContent.setVisibility(View.GONE);
		}
		
		// Html.fromHtml turns the markup into a CharSequence that shows the title between # marks;
		// for example, a title of walk is shown as #walk#.
		CharSequence title = Html.fromHtml("<font>#"
				+ recentinfo.getInfoTitle()
				+ "#</font>");
		viewHolder.dtitle.setText(title);
		viewHolder.time.setText(DateUtil.elapsedTime(recentinfo
				.getInfoTime()));
		viewHolder.nickname.setText(unickname);

		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
		.createDefault(mContext);
ImageLoader.getInstance().init(configuration);
// The avatar is the same on every row: the constructor's userImageurl appended to a fixed
// image-host prefix, loaded only when imageLoader is non-null.
if (imageLoader != null) {
	imageLoader.displayImage("http://images.example:4869/"
			+ userImageurl , viewHolder.userimg,
			options);
}

// The post image path is appended to a different fixed site prefix than the avatar.
if (imageLoader != null) {
	imageLoader.displayImage("http://www.site.example/"
			+ recentinfo.getInfoImg(), viewHolder.dImg, options);
}

return convertView;
	}

	class ViewHolder {

		public ImageView dImg;

		public TextView dtitle;

		public TextView dContent;

		public TextView time;

		public TextView nickname;

		public ImageView userimg;

	}

}
