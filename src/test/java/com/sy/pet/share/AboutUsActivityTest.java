/*
 * Builds AboutUsActivity under the plain Robolectric runner and reads its version label; it does
 * not extend ServerTest, so no server or sign-in is set up.
 */
package com.sy.pet.share;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sy.momopet.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen, which nothing in the tree starts, shows the installed version. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheInstalledVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Expects the label prefix followed by the versionName of the test build.
        assertEquals("版本:1.0", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
    }
}
