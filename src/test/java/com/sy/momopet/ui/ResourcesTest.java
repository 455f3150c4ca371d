/*
 * Checks under Robolectric that the app's resources resolve: the package name, the app name
 * string, that this package's R and com.sy.momopet.R give the same welcome layout id, and that the
 * welcome layout inflates with a bitmap as its background.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void welcomeLayoutComesFromTheResourceApk() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.sy.momopet.ui", app.getPackageName());
        assertEquals("摸摸宠物", app.getString(R.string.app_name));
        assertEquals(R.layout.welcome, com.sy.momopet.R.layout.welcome);
        View root = LayoutInflater.from(app).inflate(R.layout.welcome, null);
        assertTrue(root.getBackground() instanceof BitmapDrawable);
    }
}
