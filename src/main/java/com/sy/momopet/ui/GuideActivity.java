/*
 * Sets the guide layout and nothing else; paging and moving on are handled inside that layout's
 * views.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * First-run guide: the pages of GuideViewPager, whose last page goes on to TabMain2.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
