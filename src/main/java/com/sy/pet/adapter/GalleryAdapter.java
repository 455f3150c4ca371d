/*
 * Feeds a Gallery with photos whose addresses come from the hosting Activity's intent. The list is
 * read once, in the constructor. Each cell is a FrameLayout holding a zoomable image with a
 * progress spinner over it, and a ViewHolder kept in the cell's tag lets recycled cells skip
 * rebuilding. Every bind starts a load through the shared ImageLoader, whose listener shows the
 * spinner while the load runs and hides it when the load finishes or fails.
 */
package com.sy.pet.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sy.pet.widget.DragImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos of the hosting activity's "userimg" extra (image addresses), one zoomable photo per
 * gallery cell with a spinner while it loads.
 */
public class GalleryAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts empty, so the adapter shows no cells when the context is not an Activity or the extra
     * is missing.
     */
    private List<String> lstImgurl = new ArrayList<String>();

    public GalleryAdapter(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            List<String> urls = ((Activity) context).getIntent().getStringArrayListExtra("userimg");
            if (urls != null) {
                lstImgurl = urls;
            }
        }
        // The shared ImageLoader must be initialized before displayImage is used. A configuration
        // already set elsewhere is kept; otherwise the default one is applied.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @Override
    public int getCount() {
        return lstImgurl.size();
    }

    @Override
    public Object getItem(int position) {
        return lstImgurl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            FrameLayout cell = new FrameLayout(mContext);
            // The cell is a direct child of the Gallery, so it carries Gallery layout params
            // filling the gallery.
            cell.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new ViewHolder();
            holder.image = new DragImageView(mContext);
            cell.addView(holder.image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.spinner = new ProgressBar(mContext);
            // The spinner is added after the image, so it draws on top, centred.
            cell.addView(holder.spinner, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            // The tag carries the holder, so the else branch can reuse the views of a recycled
            // cell.
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A final local copy lets the listener reach this cell's spinner.
        final ProgressBar spinner = holder.spinner;
        // No options are passed, so the loader's configured default display options apply.
        ImageLoader.getInstance().displayImage(lstImgurl.get(position), holder.image,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Failure also hides the spinner and leaves whatever the image view
                        // already shows.
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                    }
                });
        return convertView;
    }

    static class ViewHolder {
        DragImageView image;
        ProgressBar spinner;
    }
}
