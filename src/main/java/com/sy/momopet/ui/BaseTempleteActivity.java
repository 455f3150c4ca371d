/*
 * Builds a screen from the template list for packet "10001" as a vertical column of image views.
 * Each image is taken from AsyncImageLoader only while its allow flag is set, then scaled to the
 * screen width. Items that have at least one resource open TestSingle for a result with request
 * code 1. Views get ids 0, 1, 2 and so on in list order.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.moudle.itemResource;
import com.sy.pet.util.ImageTools;
import com.sy.pet.util.TempleteManager;

import java.util.List;

public class BaseTempleteActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packetID="10001" ;
		List<itemResource> mlist =TempleteManager.getTempleteByID(packetID);
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		int id =0;
		for (final itemResource item : mlist) {
			// This call's result is not used. The image is read again below when fetching the
			// bitmap.
			item.getBgImage();
			ImageView itemView= new ImageView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_TOP);
			itemView.setLayoutParams(lp);
			Bitmap bitmap = null;
			if (AsyncImageLoader.getInstance(BaseTempleteActivity.this).allow) {
				bitmap = AsyncImageLoader.getInstance(BaseTempleteActivity.this).getBitmap(item.getBgImage());
			}
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			// scale the image to the screen width; without a bitmap (loader locked, or the image
			// not cached) the item stays empty
			if (bitmap != null) {
				// The width ratio becomes the scale factor. For example, a 1080 px wide screen and
				// a 540 px wide bitmap give 2.0.
				float proW = (float) metric.widthPixels/bitmap.getWidth();
				itemView.setImageBitmap(ImageTools.scaleXY(bitmap, proW));
			}
			// Items with an empty resource list get no click listener.
			if(item.getResource().size()>0){
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(BaseTempleteActivity.this,TestSingle.class);
						startActivityForResult(intent, 1);
					}
				});
			}
			
			// Ids follow the list order from 0, so the third item gets id 2.
			itemView.setId(id++);
			column.addView(itemView);
		}
		
		this.setContentView(column);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
}
