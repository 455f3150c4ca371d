/*
 * A PhotoView whose setImage sets the bitmap, then updates the attacher when one exists.
 */
package com.sy.pet.widget;

import android.content.Context;
import android.graphics.Bitmap;

import uk.co.senab.photoview.PhotoView;

public class MyPhotoView extends PhotoView {

	public MyPhotoView(Context context) {
		super(context);
	}

	public void setImage(Bitmap bitmap){
		super.setImageBitmap(bitmap);
		if(mAttacher!=null){
			mAttacher.update();
		}
	}

}
