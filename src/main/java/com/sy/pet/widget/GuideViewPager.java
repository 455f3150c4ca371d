/*
 * A ViewPager that, from either constructor, creates a GuidepageAdapter for the given context and
 * installs it at once, so no adapter has to be set by the caller.
 */
package com.sy.pet.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.sy.pet.adapter.GuidepageAdapter;

public class GuideViewPager extends ViewPager {
    Context activity;
    GuidepageAdapter adapter;
    
    public GuideViewPager(Context context) {
		super(context);
		activity = context;
		initViewPager(activity);
	}

	public GuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = context;
		initViewPager(activity);
	}

	private void initViewPager(Context activity) {
		adapter = new GuidepageAdapter(activity);
		setAdapter(adapter);
	}
	
}
