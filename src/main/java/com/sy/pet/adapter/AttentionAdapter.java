/*
 * Shows the avatars of followed users, at most five. setListuser must be called before the adapter
 * is drawn. Each row wraps the user's thumbnail path in a FakeBean under a fixed host prefix and
 * hands it to the shared AsyncImageLoader, and only while that loader's allow flag is set.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sy.momopet.ui.R;
import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.databean.FakeBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.Utils;

import java.util.List;

/**
 * 关注用户头像适配器
 *
 */
public class AttentionAdapter extends BaseAdapter {
	
	private List<UserBean> listuser;
	private Context mContext;
	
	public AttentionAdapter(Context context){
		mContext = context;
	}

	/**
	 * 设置关注用户
	 * @param listuser
	 */
	public void setListuser(List<UserBean> listuser)
	{
		this.listuser = listuser; 
	}
	
	@Override
	public int getCount() {
		// Caps the rows at five, e.g. 8 users give 5 rows and 3 users give 3.
		return listuser.size()<= 5?listuser.size():5;
	}

	@Override
	public Object getItem(int position) {
		return listuser.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reuses a recycled LinearLayout row and its holder; any other view is replaced by a newly
		// inflated row.
		if(convertView != null && convertView instanceof LinearLayout){
            viewHolder = (ViewHolder) convertView.getTag();
        }else{
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attention, null);
        	viewHolder = new ViewHolder();
        	viewHolder.Hitemimage = convertView.findViewById(R.id.Hitemimage);  
        	convertView.setTag(viewHolder);
        }
		try
		{
			UserBean userbean = listuser.get(position);
			FakeBean bean = new FakeBean();
			// The bean's ID is the row position and its name is "img_" followed by the user ID.
			bean.setId(position);
			bean.setName("img_"+userbean.getuID());
			bean.setImg_url("http://img.imagehost.example:4869/"+userbean.getuSubnail());
			if(bean != null && Utils.notEmpty(bean.getImg_url()))
			{
				// With allow false, the image view is left as it is.
				if(AsyncImageLoader.getInstance(mContext).allow)
				{
					AsyncImageLoader.getInstance(mContext).displayBitmap(viewHolder.Hitemimage, bean);
				}
			}
		}catch (Exception e) {
		}
		// Exceptions while binding are swallowed and the row is returned without an image update.
		return convertView;
	}
	
	//用户复用控件
	class ViewHolder {
		ImageView Hitemimage;
	}

}
