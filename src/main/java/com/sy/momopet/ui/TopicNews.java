/*
 * Builds the prize page from activity XML passed in the "xml" extra. If the XML is missing, has no
 * prizes, or the first prize has a blank name, the image slide is hidden, the no-prize panel is
 * shown, and setup stops. Otherwise the first prize's texts are filled in. Its non-blank image
 * names become full addresses that feed both a ViewPager and a row of dots. The dots list is
 * shared with the page-change listener, which marks the dot at the selected page.
 */
package com.sy.momopet.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sy.pet.databean.ActivityPrizeBean;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The prize of an activity, shown inside PrizeActivity: from the activity-details XML in the
 * "xml" extra, the first prize's name, pictures (a paged slide with dots), description and info.
 * Without a prize it says so.
 */
public class TopicNews extends BaseActivity {
    /**
     * Prefix joined to every image name from the prize XML.
     */
    private static final String IMG_HOST = "http://images.example:4869/";

    /**
     * One dot per loaded image, in page order; only onPageSelected reads it after setup.
     */
    private final List<ImageView> dots = new ArrayList<ImageView>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_topic_news);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transition_in_color)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        String xml = getIntent().getStringExtra("xml");
        List<ActivityPrizeBean> prizes = null;
        if (Utils.notEmpty(xml)) {
            // Parses the activityPrize entries from the XML. The cast is unchecked, so the list
            // must really hold ActivityPrizeBean objects.
            prizes = (List<ActivityPrizeBean>) HttpRequest.GetList(xml, "activityPrize", 16);
        }
        // A blank first prize name counts as no prize. Returning here skips the pager, so no
        // adapter or dots are created.
        if (prizes == null || prizes.isEmpty() || !Utils.notEmpty(prizes.get(0).getPrizeName())) {
            findViewById(R.id.linearlayout_images_slide).setVisibility(View.GONE);
            findViewById(R.id.unprize).setVisibility(View.VISIBLE);
            return;
        }
        ActivityPrizeBean prize = prizes.get(0);
        ((TextView) findViewById(R.id.layout_title_text)).setText(prize.getPrizeName());
        ((TextView) findViewById(R.id.prizeDesc)).setText(prize.getPrizeDesc());
        ((TextView) findViewById(R.id.prizeInfo)).setText(prize.getPrizeInfo());

        final List<String> images = new ArrayList<String>();
        // getPrizeImg is never null, because the bean starts with an empty list. Blank entries are
        // dropped, so the page count and the dot count stay equal.
        for (String img : prize.getPrizeImg()) {
            if (Utils.notEmpty(img)) {
                images.add(IMG_HOST + img);
            }
        }
        LinearLayout circles = (LinearLayout) findViewById(R.id.layout_circle_images);
        for (int i = 0; i < images.size(); i++) {
            ImageView dot = new ImageView(this);
            // The first dot starts selected to match page 0, which the pager shows first.
            dot.setImageResource(i == 0 ? R.drawable.dot_selected : R.drawable.dot_none);
            dot.setPadding(4, 0, 4, 0);
            circles.addView(dot);
            dots.add(dot);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.image_slide_page);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's ImageView is itself the key object returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(TopicNews.this);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // These options cache on disk as well as in memory, so paging back does not fetch
                // the image again.
                imageLoader.displayImage(images.get(position), page, options);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marks only the dot at the new position: with 4 pages, selecting page 2 sets dot
                // 2 to selected and dots 0, 1 and 3 to none.
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setImageResource(i == position ? R.drawable.dot_selected
                            : R.drawable.dot_none);
                }
            }
        });
    }
}
