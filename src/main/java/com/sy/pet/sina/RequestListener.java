/*
 * Callback contract for Weibo API requests: one method for a text reply, one for a binary reply,
 * and one each for API and I/O failure.
 */
package com.sy.pet.sina;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface RequestListener {

	void onComplete(String responseStr);

	void onComplete4binary(ByteArrayOutputStream responseOS);

	void onError(WeiboException e);

	void onIOException(IOException e);

}
