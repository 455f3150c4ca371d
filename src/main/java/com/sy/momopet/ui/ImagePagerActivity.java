/*
 * Shows image URLs full screen in a swipeable pager, starting at the page given by the intent.
 * Each page is a MyPhotoView filled through imageLoader with fade-in display options, and tapping
 * a page or the pager closes the activity. A counter such as 2/5 appears at start and on every
 * page change, and a delayed handler message hides it two seconds later. On recreation, the saved
 * page index replaces the start page from the intent. A background thread also copies a bundled
 * asset onto external storage when that file is missing.
 */
package com.sy.momopet.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.sy.pet.widget.MyPhotoView;
import com.sy.pet.widget.MyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity {

    /**
     * Bundle key under which onSaveInstanceState stores the current page.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String TEST_FILE_NAME = "Universal Image Loader @#&=+-_.,!()~'%20.png";

    MyViewPager pager;
    TextView title;
    ImageView back;
    private ArrayList<String> lstImgurl;
    // hides the page counter
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message hides the counter; onPageSelected shows it again.
            title.setVisibility(View.GONE);
        }
    };
    DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager);
        title = findViewById(R.id.xianshi);
        Bundle bundle = getIntent().getExtras();
        assert bundle != null;
        // The file is looked for in a fixed external storage directory, and copyTestImageToSdCard
        // runs on its own thread, so onCreate does not wait for it.
        File testImageOnSdCard = new File("/mnt/sdcard", TEST_FILE_NAME);
        if (!testImageOnSdCard.exists()) {
            copyTestImageToSdCard(testImageOnSdCard);
        }
        // userimg must be present; its size is the total shown in the counter and the page count
        // of the adapter.
        lstImgurl = getIntent().getExtras()
                .getStringArrayList("userimg");
        int pagerPosition = bundle.getInt("pagenumber", 0);
        title.setText((pagerPosition + 1) + "/" + lstImgurl.size());
        // The saved index replaces the intent's start page only for the current item; the counter
        // text was already set from the intent value.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        // resetViewBeforeLoading clears a reused view before its new image loads, EXACTLY scales
        // to the view size, and each image fades in over 300 ms. Only the disk cache is enabled.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(lstImgurl));
        pager.setCurrentItem(pagerPosition);
        pager.setOnPageChangeListener(new PageChangeLisener());
        pager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The first counter is hidden two seconds after creation.
        handler.sendEmptyMessageDelayed(0, 2000);

    }

    class PageChangeLisener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {


        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int position) {
            // The counter is made visible again and shows the one-based page: selecting index 3 of
            // 5 URLs gives 4/5.
            title.setVisibility(View.VISIBLE);
            title.setText((position + 1) + "/" + lstImgurl.size());
            // Earlier pending messages are not removed, so after quick swipes the counter can hide
            // less than two seconds after the last change.
            handler.sendEmptyMessageDelayed(0, 2000);
        }

    }

    /**
     * Streams the asset named TEST_FILE_NAME into the given file in 8 KB chunks; an IOException is
     * only logged as a warning.
     */
    private void copyTestImageToSdCard(final File testImageOnSdCard) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = getAssets().open(TEST_FILE_NAME);
                    FileOutputStream fos = new FileOutputStream(testImageOnSdCard);
                    byte[] buffer = new byte[8192];
                    int read;
                    try {
                        while ((read = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, read);
                        }
                    } finally {
                        fos.flush();
                        fos.close();
                        is.close();
                    }
                } catch (IOException e) {
                    L.w("Can't copy test image onto SD card");
                }
            }
        }).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records only the pager position, which onCreate reads back under STATE_POSITION.
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    /**
     * Builds one photo view per URL on demand; the view itself is the key object the pager tracks.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        ArrayList<String> lstImgurl;

        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<String> lstImgurl) {
            this.lstImgurl = lstImgurl;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return lstImgurl.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {
            System.out.println("context:"+view.getContext());
            // A fresh view is made for every page, with no reuse between positions.
            MyPhotoView photoView = new MyPhotoView(view.getContext());
            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Loader setup and the display call sit inside a try block, so an exception there
            // still lets the empty page be added and returned.
            try {
                ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                        .createDefault(ImagePagerActivity.this);
                ImageLoader.getInstance().init(configuration);

                // Loading only starts when imageLoader is non-null; otherwise the page stays
                // blank.
                if (imageLoader != null) {
                    imageLoader.displayImage(lstImgurl.get(position), photoView,
                            options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                    String message = null;
                                    // Each failure type is mapped to a short message that is shown
                                    // as a toast.
                                    switch (failReason.getType()) {
                                        case IO_ERROR:
                                            message = "Input/Output error";
                                            break;
                                        case DECODING_ERROR:
                                            message = "Image can't be decoded";
                                            break;
                                        case NETWORK_DENIED:
                                            message = "Downloads are denied";
                                            break;
                                        case OUT_OF_MEMORY:
                                            message = "Out Of Memory error";
                                            break;
                                        case UNKNOWN:
                                            message = "Unknown error";
                                            break;
                                    }
                                    Toast.makeText(ImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                }
                            });


                }

            } catch (Exception e) {
                e.getMessage();
            }

            // The page fills the container in both directions before it is returned as the key
            // object.
            view.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the added view itself as its key.
            return view.equals(object);
        }

        /**
         * The adapter keeps no state of its own; the position comes back through STATE_POSITION
         * instead.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }


}
