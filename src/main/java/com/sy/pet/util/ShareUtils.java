package com.sy.pet.util;

/**
 * 分享的工具类
 */
public class ShareUtils {
}
