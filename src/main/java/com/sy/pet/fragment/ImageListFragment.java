package com.sy.pet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sy.momopet.ui.R;
import com.sy.pet.photoutil.Bimp;

/**
 * A grid of the pictures picked so far (Bimp.bmp), for the image panel of a post or comment
 * (layout fragment_image_list).
 */
public class ImageListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_image_list, container, false);
        final int size = (int) (80 * getResources().getDisplayMetrics().density);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Bimp.bmp.size();
            }

            @Override
            public Object getItem(int position) {
                return Bimp.bmp.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView img = (ImageView) convertView;
                if (img == null) {
                    img = new ImageView(parent.getContext());
                    img.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                img.setImageBitmap(Bimp.bmp.get(position));
                return img;
            }
        });
        return grid;
    }
}
