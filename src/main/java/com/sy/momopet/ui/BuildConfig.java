package com.sy.momopet.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
