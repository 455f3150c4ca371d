/*
 * Holds shared relative path strings; only CACHE_DIR can be reassigned.
 */
package com.sy.pet.util;

public class StaticInfo {
	
	public static final String FILE_ZIP = "petapp/templetezip236--";
	public static String CACHE_DIR = "petapp/1002asd/";
	
	
}
