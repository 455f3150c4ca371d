package com.sy.pet.nunit;

import android.content.Context;

/**
 * App information; the package name prefixes every SharedPreferences file name.
 */
public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
