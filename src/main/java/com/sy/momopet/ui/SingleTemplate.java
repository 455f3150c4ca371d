/*
 * Builds a screen in code with two images: the top one is decoded from the byte array passed in
 * the "aa" extra, and the second one fades in and out without stopping and can be tapped. Tapping
 * the second image opens EditSingleTemplate with request code 1. onActivityResult then replaces
 * the second image with the bitmap decoded from the returned "data" bytes, so both methods work on
 * the shared dividerImage field.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sy.pet.moudle.baseResource;
import com.sy.pet.moudle.rectangleResource;
import com.sy.pet.util.ImageTools;
import com.sy.pet.util.TempleteManager;

/**
 * 模板类
 */
public class SingleTemplate extends Activity{
	ImageView topImage;
	ImageView dividerImage; 
	Runnable mViewCome;
	Runnable mViewGone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getIntent().getExtras();
		byte[] bytes=bundle.getByteArray("aa");
		bundle.getFloat("scale");
		RelativeLayout rl=new RelativeLayout(this);
		topImage=new ImageView(this);
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ALIGN_TOP);
		topImage.setLayoutParams(rlp);
		topImage.setImageBitmap(ImageTools.byteToBitmap(bytes));
		topImage.setId(1);
		rl.addView(topImage);
		
		dividerImage=new ImageView(this);
		dividerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.imaginary_line_style));
		
		RelativeLayout.LayoutParams dividerLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		dividerLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dividerLp.addRule(RelativeLayout.ALIGN_TOP);
		// Layout margins are in pixels, so this offset is 50 px whatever the screen density.
		dividerLp.leftMargin=50;
		dividerImage.setLayoutParams(dividerLp);
		Bitmap dividerBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.toumingstyle);
		dividerImage.setImageBitmap(ImageTools.scaleXY(dividerBitmap,30.0f));
		baseResource mbres=TempleteManager.getResourceMoudleByID("", 0);
		boolean isRectangle=mbres instanceof rectangleResource;
		Log.d("TAG","aa"+"高度"+ImageTools.scaleXY(dividerBitmap,30.0f).getHeight()+"aakuan"+"度"+ImageTools.scaleXY(dividerBitmap,30.0f).getWidth());
		dividerImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

               Intent start=new Intent(SingleTemplate.this,EditSingleTemplate.class);
               
               // Request code 1 must match case 1 in onActivityResult, or the returned image is
               // ignored.
               startActivityForResult(start, 1);
			}
		});
		dividerImage.setId(2);
		rl.addView(dividerImage);
		setContentView(rl);

		//淡入淡出反复播放
		AlphaAnimation fade=new AlphaAnimation(0.1f, 1.0f);
		// Alpha goes from 0.1 to 1.0 over 3000 ms. REVERSE makes every other repeat run backwards,
		// so one dim-bright-dim cycle takes 6000 ms, and INFINITE keeps it cycling.
		fade.setDuration(3000);
		fade.setRepeatCount(Animation.INFINITE);
		fade.setRepeatMode(Animation.REVERSE);
		dividerImage.setAnimation(fade);
		
		// setAnimation only attaches the animation to the view, and start() begins it.
		fade.start();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultcode,Intent intents){
		// A cancelled or failed edit is not RESULT_OK, so the current image stays.
		if(resultcode==RESULT_OK){
			switch (requestCode) {
					case 1:
						
					byte[] bytes=intents.getByteArrayExtra("data");
					// If no "data" bytes come back, the image is left as it was.
					if(bytes!=null){
						Bitmap bm=BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						dividerImage.setImageBitmap(bm);
					}
				break;

				default:
					break;
					
			}
		}
	}
}
