package com.sy.pet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.momopet.ui.ImageGridActivity;
import com.sy.momopet.ui.R;
import com.sy.momopet.ui.TestPicActivity;
import com.sy.pet.photoutil.Bimp;
import com.sy.pet.util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture panel of a comment (layout fragment_image_list): the camera, the album and the
 * pictures picked so far (Bimp.drr), at most ImageGridActivity.imagemax in all. The camera's
 * answer goes to the activity's onActivityResult (request 0), which adds it to Bimp.drr.
 */
public class ImageListFragment extends Fragment implements View.OnClickListener {
    private static final int TAKE_PICTURE = 0;

    /** The paths shown, as Bimp.drr was when the screen last came to the front. */
    private List<String> shown = new ArrayList<String>();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_list, container, false);
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
        final int size = (int) (80 * getResources().getDisplayMetrics().density);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public Object getItem(int position) {
                return shown.get(position);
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
                ImageLoader.getInstance().displayImage("file://" + shown.get(position), img);
                return img;
            }
        };
        ((GridView) view.findViewById(R.id.gridview)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown = new ArrayList<String>(Bimp.drr);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (Bimp.drr.size() >= ImageGridActivity.imagemax) {
            Common.showToast(getActivity(), "最多选择" + ImageGridActivity.imagemax + "张图片");
        } else if (v.getId() == R.id.item_popupwindows_camera) {
            getActivity().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
        } else {
            startActivity(new Intent(getActivity(), TestPicActivity.class));
        }
    }
}
