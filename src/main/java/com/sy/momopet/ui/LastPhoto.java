/*
 * Shows the bitmap cached under "aaaaa" and offers three actions: go back, save a copy to the
 * device image store, or open the Share screen for a copy. Save and share both write the bitmap
 * back into the file cache under "摸摸宠物" plus the current time, so each tap makes a new file. The
 * WeChat API object is registered in onCreate, and sendImg uses it to send a cached file as an
 * image message.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.pet.cache.BitmapHelper;
import com.sy.pet.cache.FileCache;
import com.sy.pet.util.Common;
import com.sy.pet.util.Constants;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.LoginUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LastPhoto extends Activity implements View.OnClickListener{
	ImageView lastphoto;
	private Bitmap bm;
	private TextView savephoto,goback,sharefriend;
	private FileCache fileCache;
	private IWXAPI wxApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileCache = new FileCache(this);
		// Decoded before the layout is set; initview then puts it in the image view, which stays
		// empty when this is null.
		bm = BitmapHelper.decodeFile(
				fileCache.getFile("aaaaa"), null);
		setContentView(R.layout.activity_last_photo);
		wxApi = WXAPIFactory.createWXAPI(this, Constants.WXAPP_ID);
	    wxApi.registerApp(Constants.WXAPP_ID);
		initview();
	}
	private void initview() {
		lastphoto=findViewById(R.id.lastphoto);
		lastphoto.setImageBitmap(bm);
		savephoto=findViewById(R.id.savephoto);
		goback=findViewById(R.id.goback);
		sharefriend=findViewById(R.id.sharefriend);
		savephoto.setOnClickListener(this);
		goback.setOnClickListener(this);
		sharefriend.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.savephoto:
			long current_time = DateUtil.getCurrentTime();
			// The time stamp keeps each saved copy from overwriting an earlier one.
			fileCache.put("摸摸宠物"+current_time,bm);
			ContentValues localContentValues = new ContentValues();
			// The _data column holds the file's path, so the media entry points at the cached file
			// itself.
			localContentValues.put("_data", fileCache.getFile("摸摸宠物"+current_time).toString());
	        localContentValues.put("description", "save image ---");
	        localContentValues.put("mime_type", "image/jpeg");
	        // The insert adds the file to the shared image collection; the toast below does not
	        // check the Uri it returns.
	        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
	        Common.showToast(this, "保存成功");
			break;
		case R.id.sharefriend:
			long shareTime = DateUtil.getCurrentTime();
			// Share receives the cache key in the "filename" extra rather than the bitmap itself.
			fileCache.put("摸摸宠物"+shareTime,bm);
			Intent intent=new Intent(LastPhoto.this,Share.class);
			intent.putExtra("type", 0);
			intent.putExtra("filename", "摸摸宠物"+shareTime);
			intent.putExtra("uID", LoginUtil.getUserId(LastPhoto.this));
			intent.putExtra("title", "摸摸宠物");
			intent.putExtra("description", "摸摸宠物");
			intent.putExtra("activityID", "");
			intent.putExtra("ID", LoginUtil.getUserId(this));
			// Request code 1; the Share screen slides in from the bottom.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;
		default:break;
		}
		}
	/**
	 * The file under filename must exist, because a failed decode leaves bmp null and the scaling
	 * throws. With isfriend true the message goes to the Timeline scene, and with false to a chat
	 * Session.
	 */
	private void sendImg(boolean isfriend,String filename) {
		String file_path = fileCache.getFile(filename).toString();
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(file_path);
		// 构造一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();  
        msg.mediaObject = imgObj;
        msg.description = "摸摸，会讲故事的宠物相机，宠物主人必备APP。";
     // 设置缩略图
        Bitmap bmp = BitmapFactory.decodeFile(file_path);  
        // The full-size decode serves only to make the 150 by 150 thumbnail, and it is recycled
        // once scaled.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);  
		bmp.recycle();  
        msg.setThumbImage(thumbBmp);  
        msg.title = "摸摸";
        // 构造一个Req  
        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        // The current time in milliseconds makes each transaction tag distinct.
        req.transaction = "img"+String.valueOf(System.currentTimeMillis());  
        req.message = msg;  
        req.scene = isfriend == true? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession; 
        wxApi.sendReq(req);
        
	}
}
