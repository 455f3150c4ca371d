/*
 * Feeds a list of GroupBean items, showing each group's name and thumbnail through the injected
 * ImageLoader. setlistgroup must supply a list before the view asks for rows, because getCount and
 * getView read it without a null check. Rows are recycled through a ViewHolder kept in the view's
 * tag.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sy.momopet.ui.R;
import com.sy.pet.databean.GroupBean;

import java.util.List;

public class ActivityHListAdapter extends BaseAdapter {

    List<GroupBean> listgroup;
    private Context mContext;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public ActivityHListAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
        super();
        mContext = context;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    /**
     * Stores the list by reference with no change notification.
     */
    public void setlistgroup(List<GroupBean> listgroup) {
        this.listgroup = listgroup;
    }

    @Override
    public int getCount() {
        return listgroup.size();
    }

    @Override
    public Object getItem(int position) {
        return listgroup.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Only a LinearLayout is reused as a recycled row; any other view triggers a fresh
        // inflation with a new holder.
        if (convertView != null && convertView instanceof LinearLayout) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.hlist_activty_item, null);

            viewHolder = new ViewHolder();
            viewHolder.actimg = convertView.findViewById(R.id.actimg);
            viewHolder.actlabel = convertView.findViewById(R.id.actlabel);
            convertView.setTag(viewHolder);
        }
        final GroupBean group = listgroup.get(position);
        viewHolder.actlabel.setText(group.getgName());
        // Any exception during image setup is caught and dropped, so the row is still returned
        // with its label set, and the image view keeps whatever it showed before.
        try {
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(mContext);
            ImageLoader.getInstance().init(configuration);
            if (imageLoader != null)
                imageLoader.displayImage(group.getgSubnail(), viewHolder.actimg, options);
        } catch (Exception e) {
            e.getMessage();
        }
        return convertView;
    }

    class ViewHolder {
        ImageView actimg;
        TextView actlabel;

    }
}
