/*
 * Supplies the cells of a grid that shows up to eight head images. Each entry is a map whose
 * "lstImgurl" value is handled in one of three ways. The value "add" shows a placeholder drawable.
 * A readable local path is decoded and shown directly. Any other value is treated as a relative
 * path, put after the image server base URL and loaded through the ImageLoader given to the
 * constructor. setDataSourceList has to be called before the grid first asks for the count.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sy.momopet.ui.R;
import com.sy.pet.cache.BitmapHelper;
import com.sy.pet.cache.FileCache;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: 头像编辑页面-宠物头像展示
 */
public class UserHeadimgDragGridAdapter extends BaseAdapter {
    private String tag = UserHeadimgDragGridAdapter.class.getSimpleName();
    private Context context;
    private ImageView headImage;
    private List<HashMap<String, Object>> dataSourceList;
    private FileCache filecache;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * The loader and options are kept for the network branch of getView; when the loader is null,
     * remote images are only logged.
     */
    public UserHeadimgDragGridAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        filecache = new FileCache(context);
        this.imageLoader = imageLoader;
        this.options = options;
    }

    /**
     * 设置GRID里面的数据源
     */
    public void setDataSourceList(List<HashMap<String, Object>> dataSourceList) {
        this.dataSourceList = dataSourceList;
    }

    public List<HashMap<String, Object>> getdataSourceList() {
        return dataSourceList;

    }

    @Override
    public int getCount() {
        // The count is capped at eight, so extra entries stay in the list but never get a cell: 10
        // entries give 8 cells, 3 entries give 3.
        return dataSourceList.size() <= 8 ? dataSourceList.size() : 8;
    }

    @Override
    public Object getItem(int position) {
        return dataSourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated on every call, so headImage only ever
        // points at the cell built last.
        View v = LayoutInflater.from(context).inflate(R.layout.item_headportrait_grid, null);
        headImage = v.findViewById(R.id.headimg);
        // The "add" marker goes on the background rather than into the image source.
        if (dataSourceList.get(position).get("lstImgurl").equals("add")) {
            headImage.setBackgroundResource(R.drawable.top_photo_new);
        } else {
            Bitmap bm = null;
            try {
                // Any decode exception is swallowed, which leaves bm null, so a value that is not
                // a readable local file falls through to the network load.
                bm = BitmapHelper.decodeFile(new File((String) dataSourceList.get(position).get("lstImgurl")), null);
            } catch (Exception e) {
            }
            if (bm != null) {
                headImage.setImageBitmap(bm);
            } else {
                // Not a local file: load from the image server
                ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
                ImageLoader.getInstance().init(configuration);
                if (imageLoader != null) {
                    // The URL is the server base followed by the stored value as given: a value of
                    // "upimages/1.jpg" is loaded from the base URL plus "upimages/1.jpg".
                    imageLoader.displayImage("http://img.pets.example:4869/" + ((String) dataSourceList.get(position).get("lstImgurl")), headImage, options);
                }
                Log.i("MHEAD", "http://img.pets.example:4869/" + ((String) dataSourceList.get(position).get("lstImgurl")));
            }
        }


        return v;
    }
}
