/*
 * A RelativeLayout subclass that adds nothing beyond the plain constructor.
 */
package com.sy.pet.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class TemplatePreveiwItem extends RelativeLayout{

	public TemplatePreveiwItem(Context context) {
		super(context);
	}
	
	void init(){
		
	}
}
