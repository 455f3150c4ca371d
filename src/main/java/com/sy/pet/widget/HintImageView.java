/*
 * Builds a pulsing hint image for a RelativeLayout: its size and left and top margins are scaled
 * by the screen scale read through SaveData, a fixed background and bitmap are applied, and an
 * alpha animation starts as soon as the view is constructed.
 */
package com.sy.pet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sy.momopet.ui.R;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.util.SaveData;

public class HintImageView extends ImageView{
	
		private float scale;
		public HintImageView(Context context,int x,int y,int width,int height,int type) {
			super(context);
			// The scale must be read here, before any size or margin below is computed from it.
			ScreenInformationBean screenInfo= SaveData.getScreenInformation(context);
			scale = screenInfo.getScale();
			
			setBackgroundDrawable(getResources().getDrawable(R.drawable.imaginary_line_style));
			RelativeLayout.LayoutParams lp ;
			if (type == 0) {
				lp = new RelativeLayout.LayoutParams((int)(width*scale),(int)(height*scale));
			}else {
				lp = new RelativeLayout.LayoutParams((int)(width*scale), (int)(height*scale));
			}
			// Both position and size are multiplied by scale and truncated. For example, x 100
			// at scale 1.5 gives a 150 px left margin.
			lp.leftMargin = (int) (x*scale);
			lp.topMargin = (int) (y*scale);
			setLayoutParams(lp);
			Bitmap waterMark=BitmapFactory.decodeResource(getResources(), R.drawable.toumingstyle);
			setImageBitmap(waterMark);
			
			// Alpha moves from 0.1 to 1.0 over one second, then back again in REVERSE mode without
			// end, so one fade-out-and-in cycle takes two seconds and the image never fully
			// vanishes.
			AlphaAnimation hideAnimation = new AlphaAnimation(0.1f, 1.0f);
			hideAnimation.setDuration(1000);
			hideAnimation.setRepeatCount(Animation.INFINITE);
			hideAnimation.setRepeatMode(AlphaAnimation .REVERSE );
			setAnimation(hideAnimation);
			hideAnimation.start();
		}


}
