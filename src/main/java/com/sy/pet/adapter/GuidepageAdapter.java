/*
 * Pager adapter that builds each guide page by inflating the page layout and setting the drawable
 * at that position. Only the page at the last position gets a click listener, which starts
 * TabMain2 and finishes the context when it is an Activity. Pages are added to the container in
 * instantiateItem and removed in destroyItem.
 */
package com.sy.pet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sy.momopet.ui.R;
import com.sy.momopet.ui.TabMain2;

/**
 * The first-run guide pages (layout viewpager_item_guide). Tapping the last page goes on to the
 * main tabs and closes the guide.
 */
public class GuidepageAdapter extends PagerAdapter {

    /**
     * Order here is page order; the last entry is the page that leads on.
     */
    private static final int[] PAGES = { R.drawable.guidance1, R.drawable.guidance2,
            R.drawable.guidance3 };

    private final Context mContext;

    public GuidepageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.viewpager_item_guide,
                container, false);
        ImageView img = page.findViewById(R.id.viewpager_img);
        img.setImageResource(PAGES[position]);
        // Only the last index gets a listener, so earlier pages ignore taps.
        if (position == PAGES.length - 1) {
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, TabMain2.class));
                    // Finishing the guide Activity keeps Back from returning to it from the main
                    // tabs.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
        // The page must be added to the container and returned, because isViewFromObject matches
        // the page against the object returned here.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
