/*
 * Feeds a grid of activity entries (AcJoinerBean) to an Android adapter view, one cell per entry.
 * setData must run before the view calls getCount, because the list field starts null. Each cell
 * shows the entry text, its like and comment counts, and a poster image. The poster is loaded
 * through the injected Universal Image Loader from a fixed host prefix plus the entry's image
 * path. Tapping the poster starts Personalpap with the entry ID and with the activity ID and name
 * that setData stored, so every cell shares those two values.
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
import com.sy.momopet.ui.Personalpap;
import com.sy.momopet.ui.R;
import com.sy.pet.databean.AcJoinerBean;

import java.util.List;

public class NewHotAdapter extends BaseAdapter {
	private Context mContext;
	private List<AcJoinerBean> listjoiner;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Passed unchanged to Personalpap on every poster tap; assigned only by setData.
	 */
	private String activityID;
	private String activityname;
	private final String tag = "ActivityGridAdapter";

	public NewHotAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	/**
	 * Stores the caller's list reference as is and does not call notifyDataSetChanged itself.
	 */
	public void setData(final List<AcJoinerBean> listjoiner,
			String activityID, String activityname) {
		this.listjoiner = listjoiner;
		this.activityID = activityID;
		this.activityname = activityname;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if setData has not been called yet.
		return listjoiner.size();
	}

	@Override
	public Object getItem(int position) {
		return listjoiner.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view is reused only when it is a LinearLayout carrying the ViewHolder tag; if
		// item_newhotgrid's root were anything else, every call would inflate a fresh view.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_newhotgrid, null);
			viewHolder = new ViewHolder();
			viewHolder.aname = convertView.findViewById(R.id.aname);
			viewHolder.posterimg = convertView
					.findViewById(R.id.posterimg);
			viewHolder.lcount = convertView.findViewById(R.id.lcount);
			viewHolder.dcount = convertView.findViewById(R.id.dcount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		/** 显示数据 **/
		final AcJoinerBean joiner = listjoiner.get(position);
		viewHolder.aname.setText(joiner.getJoinContent());
		// The counts are prefixed with a space, e.g. 12 likes renders as " 12".
		viewHolder.lcount.setText(" " + joiner.getJoinLikerCount());
		viewHolder.dcount.setText(" "+joiner.getJoinCommentCount());
		try {
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(mContext);
			// Initialises the ImageLoader singleton with a default configuration before each
			// display; any exception from init or display is caught, so the cell still gets its
			// text and click listener.
			ImageLoader.getInstance().init(configuration);
			if (imageLoader != null) {
				// With no injected loader, the poster keeps whatever image the recycled view last
				// held.
				imageLoader
						.displayImage(
								"http://img.photohost.example:4869/" + joiner.getJoinImg(),
								viewHolder.posterimg, options);
			}
		} catch (Exception e) {
			e.getMessage();
		}
		// A new listener is set on every bind, so a recycled cell opens the entry it now shows,
		// captured through the final joiner.
		viewHolder.posterimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent personalpap= new Intent(mContext,Personalpap.class);
				personalpap.putExtra("ID", joiner.getID());
				personalpap.putExtra("activityID", activityID);
				personalpap.putExtra("activityname", activityname);
				mContext.startActivity(personalpap);
			}
		});
		return convertView;
	}

	/**
	 * Holds the four child views, looked up once per inflation and stored as the view's tag.
	 */
	class ViewHolder {
		TextView aname;
		ImageView posterimg;
		TextView lcount;
		TextView dcount;
	}
}
