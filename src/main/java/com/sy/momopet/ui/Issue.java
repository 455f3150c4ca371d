/*
 * Shows a cached picture with a text box and posts both to the server. onCreate decodes the bitmap
 * cached under "postpicture" and reads the activity ID, user ID and activity name from the
 * launching intent. Tapping the send control checks the text, shows the loading dialog,
 * Base64-encodes the bitmap and passes it to HttpRequest.sendUserspact along with the handler
 * below. The handler reads the reply code and closes the dialog. On success it replaces the open
 * ActivityDetails screen with a fresh one for the same activity and finishes this one.
 */
package com.sy.momopet.ui;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.pet.cache.BitmapHelper;
import com.sy.pet.cache.FileCache;
import com.sy.pet.util.Common;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.StreamTools;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.LoadingDialog;

public class Issue extends Activity implements View.OnClickListener{
	ImageView back,issueimg;
	TextView issue;
	EditText issuecontent;
	/**
	 * Null when the cached file does not decode; onClick then sends nothing.
	 */
	private Bitmap issuebm;
	private FileCache fileCache;
	private String activityID,userID,activityname;
	protected LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue);
		initview();
		fileCache = new FileCache(this);
		// The key must match the one the picture was cached under; a null result leaves the image
		// view empty.
		issuebm = BitmapHelper.decodeFile(
				fileCache.getFile("postpicture"), null);
		issueimg.setImageBitmap(issuebm);
		 // The launching intent must carry extras, or getExtras returns null and the next line
		 // throws.
		 Bundle extras = getIntent().getExtras();
		 activityID = extras.getString("activityID");
		 userID = extras.getString("userID");
         activityname = extras.getString("activityname");
		 
		 // initDialog builds the dialog only once, because it returns early when loadingDialog is
		 // already set.
		 initDialog();
	}
	private void initview() {
		back=(ImageView)findViewById(R.id.back);
		issueimg=(ImageView)findViewById(R.id.issueimg);
		issue=(TextView)findViewById(R.id.issue);
		back.setOnClickListener(this);
		issue.setOnClickListener(this);
		issuecontent=(EditText)findViewById(R.id.issuecontent);
		
		 // The filter caps typing at 100 characters, so the length check in onClick is a second
		 // guard.
		 issuecontent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100)});
	}
	
	protected void initDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this,
					R.style.my_dialog);
			// Without cancelable, Back would not close the dialog on its own; the key listener
			// below cancels it explicitly on Back and consumes every other key.
			loadingDialog.setCancelable(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& loadingDialog != null) {
						loadingDialog.cancel();
					}
					return true;
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.issue:
			// Exactly 100 characters passes; 101 shows the prompt.
			if(issuecontent.getText().toString().length()>100)
			{
				PopupWindowShow.showPromptbox(Issue.this, "输入不能超过100个字", "确定");
			}
			else if(Utils.notEmpty(issuecontent.getText().toString().trim()))
			{
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				// The picture travels inside the request as Base64 text of the bitmap's bytes.
				BASE64Encoder encoder = new BASE64Encoder();  
				if(issuebm!=null)
				{
					String picture = encoder.encode(StreamTools.Bitmap2Bytes(issuebm));
				
				// The text goes out untrimmed, and the user ID comes from LoginUtil rather than
				// from the userID extra.
				if(HttpRequest.sendUserspact("0", LoginUtil.getUserId(this), activityID, picture, issuecontent.getText().toString(), handler, this))
				{
				// Disabled only when the request was sent, so a second tap cannot post twice while
				// waiting for the reply; the reply enables it again.
				issue.setEnabled(false);	
				}
			}
			}else{
				Common.showToast(this, "图片描述不能为空");
			}
			
			break;

		default:
			break;
		}
		
		
	}
	 /**
	  * "R00000" means success and "E00000" means rejected. Any other value is treated as a network
	  * problem. The loading dialog is dismissed and the send button enabled in all three cases.
	  */
	 Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				issue.setEnabled(true);
				// A failed request comes without a reply.
				String code=msg.obj==null?null:(String) HttpRequest.GetList((String)msg.obj, "ResponseTitle", 7);

				if ("R00000".equals(code)) {
					Common.showToast(Issue.this, "发布成功");
					
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					
					// ActivityDetails.instance must be non-null here; finishing it and starting a
					// new one reloads the details with the new post.
					ActivityDetails.instance.finish();
					Intent intent = new Intent(Issue.this, ActivityDetails.class);
					intent.putExtra("activityID", activityID);
					intent.putExtra("userID", LoginUtil.getUserId(Issue.this));
					intent.putExtra("activityname", activityname);
					startActivity(intent);
					finish();
				}
				else if ("E00000".equals(code)){
					Common.showToast(Issue.this, "发布失败");
					
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}else {
					Common.showToast(Issue.this, "网络异常");
					
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
                

			}
		};

}
