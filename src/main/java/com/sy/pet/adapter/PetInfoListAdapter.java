/*
 * Shows at most three pets, each with a name, an age-and-variety line, a species-and-sex icon and
 * a thumbnail. setaddListpetinfo must supply both the pet list and the type tree before display,
 * because getView looks up variety names in each type's PetVarieties. The first character of a
 * pet's type code selects the dog, cat, rabbit, mouse or other drawables for "1", "2", "3", "4"
 * and "9". Petsex "1" then picks the female drawable and any other value the male one. A null
 * entry in the list gets a placeholder icon.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.momopet.ui.R;
import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.databean.FakeBean;
import com.sy.pet.databean.PetBean;
import com.sy.pet.databean.PetTypeBean;
import com.sy.pet.databean.PetVarietiesBean;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.Utils;

import java.util.List;

public class PetInfoListAdapter extends BaseAdapter {
	private List<PetBean> listpetinfo;
	private List<PetTypeBean> listpettype;
	private Context mContext;
	/**
	 * The true initializer is always overwritten by the constructor argument; when the field is
	 * true, checklikelist is made invisible on every bound row.
	 */
	private boolean hideLike=true;//看否要隐藏爱心

	public PetInfoListAdapter(Context context,boolean hideLike) {
		mContext = context;
		this.hideLike=hideLike;
	}

	/**
	 * Returns this for chaining; it does not call notifyDataSetChanged.
	 */
	public PetInfoListAdapter setaddListpetinfo(List<PetBean> listpetinfo,
			List<PetTypeBean> listpettype) {
		this.listpetinfo = listpetinfo;
		this.listpettype = listpettype;

		return this;
	}

	@Override
	public int getCount() {
		// Caps the rows at three: 5 pets give 3 rows and 2 pets give 2, and entries past index 2
		// are never bound.
		int count = listpetinfo.size() > 3 ? 3 : listpetinfo.size();
		return count;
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
		// Reuses a recycled view only if it is a LinearLayout with the ViewHolder tag.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_petinfolist, null);
			viewHolder = new ViewHolder();
			viewHolder.petimg = convertView
					.findViewById(R.id.petimg);
			viewHolder.petname = convertView
					.findViewById(R.id.petname);
			viewHolder.petdetail = convertView
					.findViewById(R.id.petdetail);
			viewHolder.checklikelist = convertView
					.findViewById(R.id.checklikelist);
			viewHolder.sextype = convertView
					.findViewById(R.id.sextype);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			PetBean petbean = listpetinfo.get(position);
			if(hideLike){
				viewHolder.checklikelist.setVisibility(View.INVISIBLE);
			}
			if (petbean != null) {
				try {
					// The detail line is rebuilt only when the pet has a type code; otherwise
					// petdetail and sextype keep the recycled row's content.
					if(Utils.notEmpty(petbean.getPettype())){
						// The line starts with the age from DateUtil.getpetAge, then the age-unit
						// character and two spaces.
						String petinfo = DateUtil.getpetAge(petbean
								.getPetbirth())
								+ "岁  ";
						// Only the first character picks the species, while the full code is used
						// for the variety lookup; e.g. "205" selects the cat drawables and looks
						// up variety "205". Leading characters other than 1, 2, 3, 4 or 9 produce
						// only the age text.
						String pettype =petbean.getPettype().substring(0, 1);
						if ("1".equals(pettype)) {
							petinfo += varietyName(petbean.getPettype());
							if("1".equals(petbean.getPetsex())){
								viewHolder.sextype.setImageResource(R.drawable.species_icon_dog_female2x);
							}else{
								viewHolder.sextype.setImageResource(R.drawable.species_icon_dog_male2x);
							}
						} else if ("2".equals(pettype)) {
							petinfo += varietyName(petbean.getPettype());
							if("1".equals(petbean.getPetsex())){
								viewHolder.sextype.setImageResource(R.drawable.species_icon_cat_female2x);
							}else{
								viewHolder.sextype.setImageResource(R.drawable.species_icon_cat_male2x);
							}
						} else if ("3".equals(pettype)) {
							petinfo += varietyName(petbean.getPettype());
							if("1".equals(petbean.getPetsex())){
								viewHolder.sextype.setImageResource(R.drawable.species_icon_rabbit_female2x);
							}else{
								viewHolder.sextype.setImageResource(R.drawable.species_icon_rabbit_male2x);
							}
						} else if ("4".equals(pettype)) {
							petinfo += varietyName(petbean.getPettype());
							if("1".equals(petbean.getPetsex())){
								viewHolder.sextype.setImageResource(R.drawable.species_icon_mouse_female2x);
							}else{
								viewHolder.sextype.setImageResource(R.drawable.species_icon_mouse_male2x);
							}
						} else if ("9".equals(pettype)) {
							petinfo += varietyName(petbean.getPettype());
							if("1".equals(petbean.getPetsex())){
								viewHolder.sextype.setImageResource(R.drawable.species_icon_other_female2x);
							}else{
								viewHolder.sextype.setImageResource(R.drawable.species_icon_other_male2x);
							}
						}
						viewHolder.petdetail.setText(petinfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				viewHolder.petname.setText(petbean.getPetname());
				FakeBean bean = new FakeBean();
				bean.setId(position);
				// Unlike the avatar list, the name here is built from the image path, and the
				// query string is appended to the URL after the path.
				bean.setName("petimg_" + petbean.getPetimg());
				bean.setImg_url("http://img.photohost.example:4869/" + petbean.getPetimg()
						+ "?w=100&q=70");
				if (bean != null && Utils.notEmpty(bean.getImg_url())) {
					if (AsyncImageLoader.getInstance(mContext).allow) {
						AsyncImageLoader.getInstance(mContext).displayBitmap(
								viewHolder.petimg, bean);
					}
				}
			} else {
				// A null entry gets the placeholder icon and a hidden like marker; name and detail
				// text are not reset.
				viewHolder.petimg.setImageResource(R.drawable.main_icon_tj2x);
				viewHolder.checklikelist.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {

		}

		return convertView;
	}

	/**
	 * Returns the pname of the first PetVarietiesBean whose id equals the full type code across
	 * all types, or "" when none match or listpettype is empty. The outer counter loop repeats the
	 * same nested search, but the first match returns at once. A null list throws, and the
	 * caller's catch absorbs it.
	 */
	private String varietyName(String typeid) {
		String name = "";
		for (int i = 0; i < listpettype.size(); i++) {
			for (PetTypeBean pettype : listpettype) {
				for (PetVarietiesBean petv : pettype.getPetVarieties()) {
					if (typeid.equals(petv.getId())) {
						name = petv.getPname();
						return name;
					}
				}
			}
		}
		return name;
	}

	/**
	 * Searches only the first type's varieties and keeps scanning, so the last matching id wins;
	 * returns "" when none match.
	 */
	private String getPetVarietie(int row, String petid) {
		String name = "";
		for (PetVarietiesBean variety : listpettype.get(0).getPetVarieties()) {
			if (variety.getId().equals(petid)) {
				name = variety.getPname();
			}
		}
		return name;
	}

	class ViewHolder {
		ImageView petimg;
		TextView petname;
		TextView petdetail;
		ImageView checklikelist;
		ImageView sextype;
	}
}
