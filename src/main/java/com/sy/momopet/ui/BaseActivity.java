/*
 * Gives every image-showing screen the library's single process-wide ImageLoader and makes sure it
 * is initialised with the default configuration before any subclass uses it. Subclasses build
 * their own display options after calling super.onCreate and pass them to every displayImage call.
 */
package com.sy.momopet.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the screens that show network images: the shared image loader and the display
 * options each screen sets for itself.
 */
public class BaseActivity extends FragmentActivity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Null here; each subclass assigns it in its own onCreate.
     */
    protected DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens init the loader only right before they display, so a screen that only clears
        // its cache (SetUp) would find it uninitialised.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }
}
