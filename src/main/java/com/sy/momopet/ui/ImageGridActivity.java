/*
 * Lets the user tick pictures of one album in a grid, counting the ticks against a shared limit
 * that includes pictures chosen earlier. The album's ImageItem list is used directly. Each tap
 * flips an item's isSelected flag, adjusts picked, and redraws the grid and the counter. Done
 * walks the list and appends the ticked paths to the shared Bimp.drr, so the caller reads the
 * result from there rather than from the Intent.
 */
package com.sy.momopet.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sy.pet.databean.ImageBucket;
import com.sy.pet.databean.ImageItem;
import com.sy.pet.photoutil.Bimp;
import com.sy.pet.util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album (extra "bucketName"). Up to imagemax pictures in all, counting those
 * already in Bimp.drr, can be chosen; done appends their paths to Bimp.drr and returns OK.
 */
public class ImageGridActivity extends BaseActivity {
    /** How many pictures the calling screen takes in all: 9 for a topic, 3 for a comment. */
    public static int imagemax = 9;

    private List<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * Ticks made on this screen; Bimp.drr.size() plus this is the total that is shown and checked
     * against imagemax.
     */
    private int picked;
    private Button bt;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transition_in_color)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        List<ImageBucket> buckets = TestPicActivity.getBuckets(this,
                getIntent().getStringExtra("bucketName"));
        // An unknown or empty album leaves the grid empty.
        if (!buckets.isEmpty()) {
            items = buckets.get(0).imageList;
        }
        findViewById(R.id.canel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt = findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths are appended in grid order, not in the order they were tapped.
                for (ImageItem item : items) {
                    if (item.isSelected) {
                        Bimp.drr.add(item.imagePath);
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        // Needs bt, so it comes after the button is looked up; with two pictures chosen earlier it
        // shows 完成(2/9).
        updateButton();

        GridView gridview = findViewById(R.id.gridview);
        adapter = new GridAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = items.get(position);
                if (item.isSelected) {
                    item.isSelected = false;
                    picked--;
                } else if (Bimp.drr.size() + picked >= imagemax) {
                    Common.showToast(ImageGridActivity.this, "最多选择" + imagemax + "张图片");
                    return;
                } else {
                    item.isSelected = true;
                    picked++;
                }
                adapter.notifyDataSetChanged();
                updateButton();
            }
        });
    }

    private void updateButton() {
        bt.setText("完成(" + (Bimp.drr.size() + picked) + "/" + imagemax + ")");
    }

    /** Picture tiles with the chosen mark. */
    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageGridActivity.this).inflate(
                        R.layout.item_image_grid, parent, false);
            }
            ImageItem item = items.get(position);
            imageLoader.displayImage("file://" + item.imagePath,
                    (ImageView) convertView.findViewById(R.id.image), options);
            // Set on every call because recycled views keep the previous item's mark.
            convertView.findViewById(R.id.isselected).setVisibility(
                    item.isSelected ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
