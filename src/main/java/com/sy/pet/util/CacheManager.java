/*
 * Process-wide static key/value store held in one HashMap created when the class loads. getCache
 * supplies a default for an absent key according to the key's first letter. The class extends
 * Application, but every member is static.
 */
package com.sy.pet.util;

import android.app.Application;

import java.util.HashMap;

public final class CacheManager extends Application {
private static HashMap<String, Object> cache;
	
	static {
		cache = new HashMap<String, Object>();
	}
	
	/*
	 * 设置cache
	 * @vkey  字符串，cache标识
	 * @vobj  需要cache的对象
	 * @return 无
	 */
	public static void setCache(String vkey, Object vobj) {
		cache.put(vkey, vobj);
	}
	
	/*
	 * 获取cache
	 * @vkey  字符串，cache标识
	 * @return Object，cache
	 */
	public static Object getCache(String vkey) {
		// For a missing key, the prefix 's' yields "" and 'i' yields 0, so "s_sys_storePath" reads
		// as "" before it is set. Other prefixes give null, and an empty key throws on cc[0]. The
		// default is returned but never stored.
		Object value=null;
		if (cache.containsKey(vkey))
		{
			value=cache.get(vkey);
		}
		else 
		{
			//非已经存在元素。按照标识的内容给出初始值
			//该逻辑判断为初始化cache准备
			char[] cc=vkey.toCharArray();
			switch(cc[0])
			{
			case 's':
				value="";
				break;
			case 'i':
				value=0;
				break ;
			}
		}
		return value;
	}
	
	/*
	 * 删除cache
	 * @vkey  字符串，cache标识
	 * @return 无
	 */
	public static void unCache(String vkey) {
		if (cache.containsKey(vkey))
		{
			cache.remove(vkey);
		}
	}
}
