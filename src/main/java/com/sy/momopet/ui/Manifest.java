/*
 * Holds one custom permission name as a constant.
 */
package com.sy.momopet.ui;

/**
 *
 * 配置权限
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.sy.momopet.ui.permission.JPUSH_MESSAGE";
    }
}
