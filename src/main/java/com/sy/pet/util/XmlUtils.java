/*
 * Turns repeated XML records into objects of a given class with a pull parser, mapping element
 * names to field names by position in two parallel lists.
 */
package com.sy.pet.util;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {

	/**
	 * Each itemElement start creates an instance through the no-arg constructor, and each end adds
	 * it to the result; element i of elements maps to field i of fields, so for elements title,
	 * link and fields name, url a link tag is routed to url. For a duplicate element name only its
	 * first position is used.
	 */
	public static List<Object> parse(InputStream is, Class<?> clazz,
			List<String> fields, List<String> elements, String itemElement) {
		Log.v("rss", "开始解析XML.");
		List<Object> list = new ArrayList<Object>();
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			// 设置输入流并指明编码方式
			xmlPullParser.setInput(is, "UTF-8");

			int eventType = xmlPullParser.getEventType();
			Object object = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if (itemElement.equals(xmlPullParser.getName())) {
						object = clazz.newInstance();
					}
					if (object != null) {
						if (elements.contains(xmlPullParser.getName())) {
							setFieldValue(
									object,
									fields.get(elements.indexOf(xmlPullParser
											.getName())),
									xmlPullParser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:

					if (itemElement.equals(xmlPullParser.getName())) {
						list.add(object);
						object = null;
					}

					break;

				default:
					break;
				}

				eventType = xmlPullParser.next();
			}
			return list;
		} catch (Exception e) {
			Log.e("rss", "解析XML异常：" + e.getMessage());
			// Any failure, including a class without an accessible no-arg constructor, is logged
			// and rethrown unchecked with its message, so no partial list is returned.
			throw new RuntimeException("解析XML异常：" + e.getMessage());
		}
	}

	// 目前不做任何处理
	public static void setFieldValue(final Object target,
			final String propertyName, final Object value) {
	}
}
