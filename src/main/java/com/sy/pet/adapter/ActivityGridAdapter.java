/*
 * Feeds a grid of ActivityBean items. Each cell shows the title, the join count, an online/offline
 * label and a poster image loaded through the injected ImageLoader. Tapping the poster opens
 * ActivityDetails for that item. setData must be called before the grid asks for rows, because
 * getCount reads the list directly.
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
import com.sy.momopet.ui.ActivityDetails;
import com.sy.momopet.ui.R;
import com.sy.pet.databean.ActivityBean;
import com.sy.pet.util.LoginUtil;

import java.util.List;

public class ActivityGridAdapter  extends BaseAdapter {
    private final String tag = "ActivityGridAdapter";

    private List<ActivityBean> listactivity;
    private Context mContext;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public ActivityGridAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
        super();
        mContext = context;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    /**
     * Keeps the caller's list by reference and sends no change notification, so the caller has to
     * call notifyDataSetChanged after replacing it.
     */
    public void setData(List<ActivityBean> listactivity) {

        this.listactivity = listactivity;
    }

    @Override
    public int getCount() {
        return listactivity.size();
    }

    @Override
    public Object getItem(int position) {
        return listactivity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID, so IDs shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A recycled view is reused only when it is a LinearLayout, the type this check expects
        // the row layout's root to be; anything else is replaced by a fresh inflation with a new
        // holder.
        if (convertView != null && convertView instanceof LinearLayout) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_activitygrid, null);

            viewHolder = new ViewHolder();
            viewHolder.aname = convertView.findViewById(R.id.aname);
            viewHolder.posterimg = convertView.findViewById(R.id.posterimg);
            viewHolder.atype = convertView.findViewById(R.id.atype);
            viewHolder.aparticipant = convertView.findViewById(R.id.aparticipant);
            convertView.setTag(viewHolder);
        }

        final ActivityBean abean = listactivity.get(position);
        viewHolder.aname.setText(abean.getActivityTitle());
        // Concatenating with " " turns the count into a String, so the setText(int) resource-ID
        // overload is never chosen.
        viewHolder.aparticipant.setText(" " + abean.getActivityJoinCount());
        // "0" shows 线下 (offline); any other value, such as "1", shows 线上 (online).
        String typestr =abean.getActivityType().equals("0")?"线下":"线上";
        viewHolder.atype.setText(typestr);
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(mContext);
        ImageLoader.getInstance().init(configuration);
        // Images go through the injected imageLoader and are skipped entirely when it is null. The
        // stored image path is appended to a fixed host prefix.
        if (imageLoader != null)
            imageLoader.displayImage("http://img.app.example:4869/" +abean.getActivityImg(),viewHolder.posterimg, options);
        // The listener is set again on every bind, so a recycled cell opens the item it currently
        // shows, not the one it was first built for.
        viewHolder.posterimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent details = new Intent(mContext, ActivityDetails.class);
                details.putExtra("activityID", abean.getActivityID());
                // The current user's id comes from LoginUtil when the tap happens, not when the
                // row is bound.
                details.putExtra("userID", LoginUtil.getUserId(mContext));
                details.putExtra("activityname", abean.getActivityTitle());
                mContext.startActivity(details);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView aname, atype, aparticipant;
        ImageView posterimg;

    }
}
