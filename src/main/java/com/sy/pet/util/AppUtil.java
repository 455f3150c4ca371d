package com.sy.pet.util;

import android.content.Context;

/**
 * App information for the screens that import it from this package; the work is done in
 * LoginUtil.
 */
public class AppUtil {

    /** The installed version name, compared with the server's version. */
    public static String getVersionName(Context context) {
        return LoginUtil.getVersionName(context);
    }
}
