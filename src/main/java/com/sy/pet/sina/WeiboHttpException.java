/*
 * A WeiboException that also carries an HTTP status code, set once in the constructor and read
 * back through getStatusCode.
 */
package com.sy.pet.sina;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboHttpException extends WeiboException {

	private static final long serialVersionUID = 1L;
	private final int mStatusCode;

	public WeiboHttpException(String detailMessage, int statusCode) {
		super(detailMessage);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

}
