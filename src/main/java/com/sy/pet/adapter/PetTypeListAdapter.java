/*
 * Lists pet types by name, each with an icon. setListpettype must be called before display. The
 * icon's resource is found through Utils.getdrawable from "choose_icon_" plus the type id, e.g. id
 * "1" looks up choose_icon_1. It is set as the image view's background rather than its image
 * source.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.momopet.ui.R;
import com.sy.pet.databean.PetTypeBean;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.RoundedImageView;

import java.util.List;

public class PetTypeListAdapter extends BaseAdapter {
	private List<PetTypeBean> listpettype;
	private Context mcontext;
	
	public void setListpettype(List<PetTypeBean> listpettype) {
		this.listpettype = listpettype;
	}

	public PetTypeListAdapter(Context mcontext) {
		this.mcontext = mcontext;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if setListpettype has not been called.
		return listpettype.size();
	}

	@Override
	public Object getItem(int position) {
		return listpettype.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Reuses a recycled view only if it is a LinearLayout with the ViewHolder tag; otherwise
		// item_pettypelist is inflated.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_pettypelist, null);
			viewHolder = new ViewHolder();
			viewHolder.ptypename = convertView
					.findViewById(R.id.ptypename);
			viewHolder.ptypeimg = convertView
					.findViewById(R.id.ptypeimg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		/** 显示数据 **/
		viewHolder.ptypename.setText(listpettype.get(position).getPname());
		viewHolder.ptypeimg.setBackgroundResource(Utils.getdrawable("choose_icon_"+listpettype.get(position).getId()));
		return convertView;
	}

	class ViewHolder {
		TextView ptypename;
		RoundedImageView ptypeimg;
	}
}
