/*
 * Builds one list row per UserBean, showing the nickname, the status line and an avatar. The
 * avatar goes through the shared AsyncImageLoader, with a cache name built from the user id. Below
 * these, the row can show a horizontal strip of pets, depending on hidePets. setData has to be
 * called before the list asks for the count, since getCount reads the list directly.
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
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 用户宠物列表
 */
public class UserListAdapter extends BaseAdapter {
    /**
     * When true, each row's pet strip is set to GONE; when false, the strip gets a new adapter on
     * every bind.
     */
    private boolean hidePets;
    private Context context;
    private List<UserBean> data;

    public boolean isHidePets() {
        return hidePets;
    }

    public void setHidePets(boolean hidePets) {
        this.hidePets = hidePets;
    }

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UserBean> data) {
        this.data = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is only reused when it is a LinearLayout, since only then is its tag
        // expected to hold a ViewHolder. Any other view is replaced by a fresh inflate.
        if (convertView != null && convertView instanceof LinearLayout) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_userlist, null);
            viewHolder = new ViewHolder();
            viewHolder.signature = convertView.findViewById(R.id.signature);
            viewHolder.username = convertView.findViewById(R.id.username);
            viewHolder.pethlv = convertView.findViewById(R.id.pethlv);
            viewHolder.userimg = convertView.findViewById(R.id.userimg);

            // The holder is stored in the tag so later binds of this view skip the four
            // findViewById calls.
            convertView.setTag(viewHolder);

        }

        UserBean userBean = data.get(position);

        viewHolder.username.setText(userBean.getUnickname());
        viewHolder.signature.setText(userBean.getUstatus());
        FakeBean bean = new FakeBean();
        bean.setId(position);
        // The name becomes the cache key in AsyncImageLoader. For example, uID 42 gives "img_42",
        // which is looked up in memory and then on disk before any download.
        bean.setName("img_" + userBean.getuID());
        bean.setImg_url("http://img.pets.example:4869/" + userBean.getuSubnail());

        // Loading is skipped while the loader's allow flag is false (after lock()) or when the
        // built URL is empty.
        if (bean != null && Utils.notEmpty(bean.getImg_url()) && AsyncImageLoader.getInstance(context).allow) {
            AsyncImageLoader.getInstance(context).displayBitmap(viewHolder.userimg, bean);
        }

        /**
         * 用户列表 和 评论 带照片
         */
        if (!hidePets) {
            // Each bind builds a list holding the same PetBean twice, so the strip shows two items
            // with that one image path.
            PetHlistAdapter padapter = new PetHlistAdapter(context);
            List<PetBean> listpet = new ArrayList<PetBean>();
            PetBean pet = new PetBean();
            pet.setPetimg("upimages/10001.jpg");
            listpet.add(pet);
            listpet.add(pet);
            padapter.setData(listpet);
            viewHolder.pethlv.setAdapter(padapter);
        } else {
            viewHolder.pethlv.setVisibility(View.GONE);

        }

        return convertView;
    }

    /**
     * Holds the four child views of one inflated row so that binding only sets their contents.
     */
    class ViewHolder {
        public TextView signature;
        public TextView username;
        public HorizontalListView pethlv;
        public ImageView userimg;

    }


}
