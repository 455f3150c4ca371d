/*
 * Base Handler for request callbacks: what 0 calls onSuccess, 1 calls onFailure and -1 calls
 * onNetworkanomaly. All three are empty, so subclasses override only what they need, and other
 * codes are ignored.
 */
package com.sy.pet.util;

import android.os.Handler;
import android.os.Message;

public class GetDataHandler extends Handler{
	public void onSuccess(Object obj) {};

	public void onFailure(Object obj) {};
	
	public void onNetworkanomaly() {};

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			onSuccess(msg.obj);
			break;
		case 1:
			onFailure(msg.obj);
			break;
		case -1:
			onNetworkanomaly();
			break;

		}
	}
	
}
