/*
 * Rectangular element with a type code, a sys string, a mask image, a value image and a boolean
 * zindex.
 */
package com.sy.pet.moudle;

public final class rectangleResource extends baseResource{

	private int type = 0;
	
	private String sys;
	
	private String     _maskImg = null;
	private String     _valueImg = null;
    boolean  _zindex = false;

	
	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	/**
	 * Positive maps to true, and zero or negative to false, the same as in exImageResource.
	 */
	public void setZIndex(int zindex){
		if(zindex > 0){
			  if(!_zindex){
				  _zindex = true;
			  }
		}
		else
			_zindex = false;
	}
	
	public void setZIndex(boolean zindex){
		if(_zindex != zindex)
			_zindex = zindex;
	}
	
	public String getMaskImg(){
		return _maskImg;
	}

	public void setMaskImg(String maskImg){
		// Unlike setValueImg, this does not mark the resource changed.
		if(_maskImg != maskImg)
			_maskImg = maskImg;
	}

	public String getValueImg(){
		return _valueImg;
	}
	
	public void setValueImg(String valueImg){		
		// Strings compare by reference, so an equal but distinct string still counts as a change
		// and sets the flag.
		if(_valueImg != valueImg){
			 setchanges();
			_valueImg = valueImg;
		}
	}
	
	/**
	 * null or an empty string counts as no image.
	 */
	public boolean hasValueImage(){		
		return !(_valueImg == null || _valueImg.equals(""));
	}
	
	/**
	 * Applies the same null-or-empty test to the mask path.
	 */
	public boolean hasMaskImage(){		
		return !(_maskImg == null || _maskImg.equals(""));
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}
