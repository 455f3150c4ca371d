/*
 * Shows a grid of avatars from a list of path strings, each joined to a fixed image-host prefix
 * and loaded through the ImageLoader given at construction. setListdata returns the adapter so
 * calls can be chained, and it must be called before the grid asks for a count, since getCount
 * does not check for null.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sy.momopet.ui.R;

import java.util.List;

public class HeadportraitgridAdapter extends BaseAdapter
{

	private Context mContext;
	private List<String> listdata;
	
	ImageLoader imageLoader;
	DisplayImageOptions options;
	
	public HeadportraitgridAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options){
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;	
	}
	
	public HeadportraitgridAdapter setListdata(List<String> data)
	{
		this.listdata = data;
		return this;
	}
	
	@Override
	public int getCount()
	{
		return this.listdata.size();
	}

	@Override
	public Object getItem(int position)
	{

		return this.listdata.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		ViewHolder viewholder;
		// Cells are reused only when they are LinearLayouts, and the global ImageLoader init runs
		// only when a new cell is inflated.
		if (convertView != null && convertView instanceof LinearLayout) {
			viewholder = (ViewHolder) convertView.getTag();
		} 
		else{
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.item_headportrait_grid, null);
			viewholder.headimg = convertView.findViewById(R.id.headimg);
			convertView.setTag(viewholder);
			
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(mContext);  
			ImageLoader.getInstance().init(configuration); 
		}
		
		Log.i("head","http://images.example:4869/"+this.listdata.get(position));
		// The image is reloaded on every bind, so a recycled cell shows the avatar for its new
		// position.
		if (imageLoader != null) {  
			imageLoader.displayImage("http://images.example:4869/"+this.listdata.get(position), 
				viewholder.headimg, options);  
		}  
		

		return convertView;
	}

	class ViewHolder
	{
		public ImageView headimg;
	}



}
