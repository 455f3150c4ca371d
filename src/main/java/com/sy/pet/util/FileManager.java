/*
 * File-location helpers built around external storage. getStorePath finds the root of mounted
 * external storage once and caches it in CacheManager under s_sys_storePath, and the packet and
 * temp paths append petapp subfolders to it. zipFile picks a directory on external storage, or the
 * app cache directory when none is mounted, and creates it if needed. isHasfile looks for a named
 * file inside that directory, while the packet, image and unzip checks always return false.
 */
package com.sy.pet.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FileManager 
{
	/*返回文件是否存在的boolean变量
	@param strfile 文件名*/
	public static boolean isHasfile(String strfile,Context context){
		// Any exception from zipFile or the File constructor yields false instead of propagating
		// to the caller.
		try{
			File file = new File(zipFile(context),strfile);
			if(file.exists()){
				return true;
			}
			return false;
		}catch (Exception e) {
			return false;
		}
	
	}
	
	
	/*
	 * 检查指定路径的文件是否存在
	 * @param filePath  字符串，文件全路径
	 * @return Boolean，是否存在对应文件
	 */
	public static boolean checkFileExists(String filePath)
	{
		File file = new File(filePath);
		return file.exists();
	}
	
	/*
	 * 检查指定包文件是否存在
	 * @param packetID  字符串，包的标识
	 * @return Boolean，是否存在对应资源
	 */
	public static boolean checkPacketExists(String packetID)
	{
		
		return false;
	}
	
	/*
	 * 检查指定包的指定图片文件是否存在
	 * @param packetID  字符串，包的标识
	 * @param resourceID 字符串，资源的标识
	 * @return Boolean，是否存在对应资源
	 */
	public static boolean checkImageResourceExists(String packetID, String resourceID)
	{
		
		return false;
	}
	
	/*
	 * 获取软件存储的路径
	 * @return String,返回路径字符串
	 */
	public static String getStorePath()
	{
		// The "s_" prefix makes CacheManager return "" rather than null when nothing is cached, so
		// isEmpty never sees null on the first call.
		String str=(String) CacheManager.getCache("s_sys_storePath");
		if (str.isEmpty())
		{
			File sdDir=null;
			boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExist)
			{
			   sdDir = Environment.getExternalStorageDirectory();
			}  
			if (sdDir!=null) str=sdDir.toString();
			// Only a non-empty path is cached, so when no storage is mounted the state is checked
			// again on the next call.
			if (!str.isEmpty()) CacheManager.setCache("s_sys_storePath", str);
		}
		return str;
	}
	
	/*
	 * 获取指定包存储的路径
	 * @param packetID  字符串，包的标识
	 * @return String,返回路径字符串
	 */
	public static String getPacketStorePath(String packetID)
	{
		String sPath=FileManager.getStorePath();
		// With no storage the empty string comes back unchanged; otherwise a root of "/storage/x"
		// and packet "p1" give "/storage/x/petapp/p1".
		if (!sPath.isEmpty()){sPath+="/petapp/"+packetID;}
		return sPath;
	}
	
	/*
	 * 获取临时路径
	 * @return String,临时路径
	 */
	public static String getTempPath()
	{
		String sPath=FileManager.getStorePath();
		// Unlike getPacketStorePath, this path ends with a trailing slash.
		if (!sPath.isEmpty()){sPath+="/petapp/tmp/";}
		return sPath;
	}
	
	/*
     * 检查zip资源文件是否存在，当前始终返回false
     * @param   zip资源路径，包含zip资源压缩包名称
     * @param   解压目标目录
     */
	public static boolean unzipFileToSDCard(String zfile,String unzipDirPath) throws Exception {		
		// Both return paths give false, whether or not zfile exists.
		boolean bRet=false;
		if (!checkFileExists(zfile))
		{
			return bRet;
		}
		return bRet;
	}
	
    public static File zipFile(Context context) {
		File cacheDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				cacheDir = new File(android.os.Environment
						.getExternalStorageDirectory(), "petapp/templetezip236--");
		else
			cacheDir = context.getCacheDir(); 
		// Creates the whole directory chain when it is absent; the same File is returned either
		// way.
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		return cacheDir;
	}

}
