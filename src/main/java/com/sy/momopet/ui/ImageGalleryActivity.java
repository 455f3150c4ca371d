/*
 * Shows a gallery of images with a position counter. initdata reads the userimg URL list and the
 * pagenumber start index from the intent, sets the title to a one-based position over the total,
 * and selects that start item in the MyGallery. The back icon closes the screen.
 */
package com.sy.momopet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sy.pet.adapter.GalleryAdapter;
import com.sy.pet.widget.DragImageView;
import com.sy.pet.widget.MyGallery;

import java.util.ArrayList;

public class ImageGalleryActivity extends BaseActivity {

    private MyGallery gallery;
    private ImageView back;
    private LinearLayout layout;
    private TextView title;
    private ArrayList<String> lstImgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery_activty);
        initViews();
        // initViews must run before initdata, because initdata writes to title and gallery.
        initdata();
    }

    private void initViews() {
        title = findViewById(R.id.title);
        layout = findViewById(R.id.mainlayout);
        gallery = findViewById(R.id.gridview);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdata() {
        Bundle bundle = getIntent().getExtras();
        lstImgurl = getIntent().getExtras()
                .getStringArrayList("userimg");
        // pagenumber is zero-based and defaults to 0, so the title shows pagenumber + 1: start 0
        // with five URLs gives 1/5.
        int pagerPosition = bundle.getInt("pagenumber", 0);
        title.setText((pagerPosition + 1) + "/" + lstImgurl.size());

        // The adapter is built from this context alone, and the start index is applied after it is
        // set.
        gallery.setAdapter(new GalleryAdapter(ImageGalleryActivity.this));
        gallery.setSelection(pagerPosition);

    }

    class ViewHolder {
        DragImageView image;
        ProgressBar spinner;
    }

}
