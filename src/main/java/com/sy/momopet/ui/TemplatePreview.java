/*
 * Shows two preview images scaled to the screen width and opens SingleTemplate when either one is
 * tapped. The first preview passes its scaled bitmap bytes and its scale factor as extras. The
 * second preview passes no extras.
 */
package com.sy.momopet.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.sy.pet.util.ImageTools;

public class TemplatePreview extends BaseTempleteActivity implements View.OnClickListener{

	ImageView image1;
	ImageView image2;
	Bitmap previewBitmap;
	float scale;
	int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_preview);
		//获取屏幕尺寸
		DisplayMetrics  dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth=dm.widthPixels;//获取屏幕宽度
		
		//获取图片原始尺寸，用来做imageView的尺寸缩放
		Bitmap firstBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.m11);
		Bitmap secondBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.m22);
		
		image1=findViewById(R.id.image1);
		// Scaling by screen width over bitmap width makes the image fill the screen width. For
		// example, 1080 / 540 gives 2.0. The float cast keeps fractions: 1080 / 720 gives 1.5
		// instead of 1.
		scale=screenWidth/(float)firstBitmap.getWidth();
		previewBitmap=ImageTools.scaleXY(firstBitmap, scale);
		image1.setImageBitmap(previewBitmap);
		
		image2=findViewById(R.id.image2);
		image2.setImageBitmap(ImageTools.scaleXY(secondBitmap, (float)screenWidth/secondBitmap.getWidth()));
		
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.welcome, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent=new Intent(TemplatePreview.this,SingleTemplate.class);
		switch (v.getId()) {
		case R.id.image1:
			// SingleTemplate reads these bytes under "aa" and shows them as its top image.
			byte[] bytes=ImageTools.bitmapToBytes(previewBitmap);
			intent.putExtra("aa", bytes);
			intent.putExtra("scale", scale);
			startActivityForResult(intent, 1);
			break;
		case R.id.image2:
			// Request code 2 starts the same screen, but with no extras attached.
			startActivityForResult(intent, 2);
			break;

		default:
			break;
		}
	}

}
