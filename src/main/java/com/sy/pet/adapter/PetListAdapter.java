/*
 * Displays a row of pet images in which one position can carry the pitchon marker.
 * setaddListpetinfo supplies the list plus the Universal Image Loader and its options, and must
 * come before display. setPosition records the marked row, with -1 meaning none. A null entry in
 * the list is drawn as a text cell with two lines of grey wording instead of an image.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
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
import com.sy.pet.databean.PetBean;

import java.util.List;

public class PetListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PetBean> listpetinfo;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private PetBean pet;

	public PetBean getpet() {
		return pet;
	}

	/**
	 * Compared with each bound position, so the default -1 matches no row.
	 */
	private int position = -1;

	public PetListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Does not refresh the list; notifyDataSetChanged is needed for the marker to move.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public PetListAdapter setaddListpetinfo(List<PetBean> listpetinfo,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.listpetinfo = listpetinfo;
		this.imageLoader = imageLoader;
		this.options = options;
		return this;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException until setaddListpetinfo has supplied a list.
		return listpetinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listpetinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Reuses a recycled view only if it is a LinearLayout with the ViewHolder tag; otherwise
		// feature_list is inflated.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.feature_list, null);
			viewHolder = new ViewHolder();
			viewHolder.Hitemimage = convertView
					.findViewById(R.id.image);
			viewHolder.pitchon = convertView
					.findViewById(R.id.pitchon);
			viewHolder.switchpet = convertView
					.findViewById(R.id.switchpet);
			viewHolder._new = convertView.findViewById(R.id._new);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// _new is hidden on every row, fresh or recycled.
		viewHolder._new.setVisibility(View.GONE);
		viewHolder.Hitemimage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// A null entry becomes the prompt cell: the image and marker are hidden, and switchpet
		// shows grey HTML text broken over two lines by <br/>.
		if (listpetinfo.get(position) == null) {
			viewHolder.Hitemimage.setVisibility(View.INVISIBLE);
			viewHolder.switchpet.setVisibility(View.VISIBLE);
			Spanned spanned = Html
					.fromHtml("<font color=#9F9F9F>确认</font><br/><font color=#9F9F9F>宠物</font>");
			viewHolder.switchpet.setText(spanned);
			viewHolder.pitchon.setVisibility(View.INVISIBLE);
		} else {
			// Non-null rows restore the image and hide switchpet, undoing a prompt cell recycled
			// into this position.
			viewHolder.Hitemimage.setVisibility(View.VISIBLE);
			viewHolder.switchpet.setVisibility(View.GONE);
			// After setPosition(2), for example, only row 2 shows pitchon and every other row
			// hides it.
			if(this.position==position){
				viewHolder.pitchon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.pitchon.setVisibility(View.INVISIBLE);
			}
			try {
				ImageLoaderConfiguration configuration = ImageLoaderConfiguration
						.createDefault(mContext);
				// Initialises the ImageLoader singleton with defaults; any exception from init or
				// display is caught and the row keeps its visibility settings.
				ImageLoader.getInstance().init(configuration);
				if (imageLoader != null) {
					imageLoader.displayImage("http://img.photohost.example:4869/"
							+ listpetinfo.get(position).getPetimg(),
							viewHolder.Hitemimage, options);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView Hitemimage;
		ImageView pitchon;
		TextView switchpet;
		ImageView _new;
	}
}
