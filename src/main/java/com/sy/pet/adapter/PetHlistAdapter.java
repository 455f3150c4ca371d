/*
 * Feeds a list of pet avatars where each row holds only a rounded image; setData must supply the
 * PetBean list first. Images go through the app's AsyncImageLoader singleton. It is handed a
 * FakeBean describing the row: the position as id, "petimg_" plus the pet id as name, and the host
 * prefix plus the pet's image path as URL. Loading happens only while the loader's allow flag is
 * set.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sy.momopet.ui.R;
import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.databean.FakeBean;
import com.sy.pet.databean.PetBean;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.RoundedImageView;

import java.util.List;

public class PetHlistAdapter extends BaseAdapter {
	private Context mcontext;
	private List<PetBean> listpet;

	public PetHlistAdapter (Context context){
		mcontext = context;
		
	}
	public void setData(List<PetBean> listpet) {
		this.listpet = listpet;
	}
	public int getCount() {
		// Throws NullPointerException if setData has not been called.
		return listpet.size();
	}

	public Object getItem(int position) {
		return listpet.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Reuses a recycled view only if it is a LinearLayout with the ViewHolder tag.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_hlistpet, null);
			viewHolder = new ViewHolder();
			viewHolder.petimg=(RoundedImageView) convertView.findViewById(R.id.petimg);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		/**显示数据**/
		PetBean petBean= listpet.get(position);
		// For example, pet id 42 at row 3 gives id 3 and name "petimg_42".
		FakeBean bean=new FakeBean() ;
		bean.setId(position);
		bean.setName("petimg_"+petBean.getPetid());
		bean.setImg_url("http://img.photohost.example:4869/"+petBean.getPetimg());
		if (bean != null && Utils.notEmpty(bean.getImg_url())) {
			// When allow is false, the image view keeps what the recycled row showed.
			if (AsyncImageLoader.getInstance(mcontext).allow) {
				AsyncImageLoader.getInstance(mcontext).displayBitmap(
						viewHolder.petimg, bean);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		RoundedImageView petimg;
	}
}
