package com.sy.pet.util;

import android.app.Application;

import java.util.HashMap;

public final class CacheManager extends Application {
private static HashMap<String, Object> mymap;
	
	static {
		mymap = new HashMap<String, Object>();
	}
	
	/*
	 * 设置cache
	 * @vkey  字符串，cache标识
	 * @vobj  需要cache的对象
	 * @return 无
	 */
	public static void setCache(String vkey, Object vobj) {
		mymap.put(vkey, vobj);
	}
	
	/*
	 * 获取cache
	 * @vkey  字符串，cache标识
	 * @return Object，cache
	 */
	public static Object getCache(String vkey) {
		Object myobj=null;
		if (mymap.containsKey(vkey))
		{
			myobj=mymap.get(vkey);
		}
		else 
		{
			//非已经存在元素。按照标识的内容给出初始值
			//该逻辑判断为初始化cache准备
			char[] cc=vkey.toCharArray();
			switch(cc[0])
			{
			case 's':
				myobj="";
				break;
			case 'i':
				myobj=0;
				break ;
			}
		}
		return myobj;
	}
	
	/*
	 * 删除cache
	 * @vkey  字符串，cache标识
	 * @return 无
	 */
	public static void unCache(String vkey) {
		if (mymap.containsKey(vkey))
		{
			mymap.remove(vkey);
		}
	}
}
