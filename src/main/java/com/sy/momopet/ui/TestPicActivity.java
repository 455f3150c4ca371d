/*
 * Shows the phone's picture albums as a grid of tiles and lets the user open one. onCreate loads
 * every album once into buckets, and both the tile adapter and the click listener index into that
 * list by the same position. Tapping a tile starts ImageGridActivity for a result, passing the
 * album name. An OK result closes this screen as well, and the cancel button closes it directly.
 * The fields options and imageLoader are not declared here, so they come from BaseActivity.
 */
package com.sy.momopet.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sy.pet.databean.ImageBucket;
import com.sy.pet.databean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Album picker: the phone's picture albums; an album opens ImageGridActivity, whose chosen
 * pictures go to Bimp.drr. Closes together with it once pictures were chosen.
 */
public class TestPicActivity extends BaseActivity {
    /**
     * Request code that onActivityResult checks, so only results from the album grid are handled.
     */
    private static final int PICK = 1;

    private List<ImageBucket> buckets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);
        // Tiles show a placeholder colour while loading and an error drawable on failure. RGB_565
        // uses 2 bytes per pixel instead of 4, which halves the memory each cached thumbnail
        // takes.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transition_in_color)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        findViewById(R.id.canel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null name asks for all albums. The list is read only here, so pictures added while the
        // screen is open do not show until it is created again.
        buckets = getBuckets(this, null);
        GridView gridview = findViewById(R.id.gridview);
        gridview.setAdapter(new BucketAdapter());
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent grid = new Intent(TestPicActivity.this, ImageGridActivity.class);
                // Position matches the adapter's index into the same buckets list, so the tapped
                // tile and the album name sent always agree.
                grid.putExtra("bucketName", buckets.get(position).bucketName);
                startActivityForResult(grid, PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves the picker open, so the user can try another album.
        if (requestCode == PICK && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The pictures in MediaStore grouped by album name, newest first; only the album of that
     * name when bucketName is not null.
     */
    static List<ImageBucket> getBuckets(Context context, String bucketName) {
        // LinkedHashMap keeps albums in the order first seen. Rows arrive newest first, so albums
        // are ordered by their newest picture: rows A, B, A give [A with 2 pictures, B with 1].
        Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
        String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        // The album name goes in as a bound argument rather than inside the selection text, so
        // quotes in a name need no escaping.
        String selection = bucketName == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        String[] args = bucketName == null ? null : new String[] { bucketName };
        // The resolver may return null; the method then returns an empty list.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // Column indexes follow the columns array: 0 is the id, 1 the file path, 2 the
                    // album name.
                    String name = c.getString(2);
                    ImageBucket bucket = map.get(name);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = name;
                        bucket.imageList = new ArrayList<ImageItem>();
                        map.put(name, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = c.getString(0);
                    item.imagePath = c.getString(1);
                    bucket.imageList.add(item);
                    // count is kept equal to imageList.size(), one increment per row added.
                    bucket.count++;
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                c.close();
            }
        }
        return new ArrayList<ImageBucket>(map.values());
    }

    /** Album tiles: the newest picture, the name and the number of pictures. */
    private class BucketAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return buckets.size();
        }

        @Override
        public Object getItem(int position) {
            return buckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled view is offered; a recycled tile is simply
                // overwritten below.
                convertView = LayoutInflater.from(TestPicActivity.this).inflate(
                        R.layout.item_image_bucket, parent, false);
            }
            ImageBucket bucket = buckets.get(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
            ((TextView) convertView.findViewById(R.id.count)).setText(bucket.count + "");
            imageLoader.displayImage("file://" + bucket.imageList.get(0).imagePath,
                    (ImageView) convertView.findViewById(R.id.image), options);
            return convertView;
        }
    }
}
