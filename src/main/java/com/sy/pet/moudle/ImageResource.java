/*
 * Image element that adds a mask picture path and a zindex integer, starting at 0, to the base
 * resource fields.
 */
package com.sy.pet.moudle;

public class ImageResource extends baseResource {
	
		
	private String maskpic;
	
	private int zindex = 0;

	public String getMaskpic() {
		return maskpic;
	}

	public void setMaskpic(String maskpic) {
		this.maskpic = maskpic;
	}

	public int getZindex() {
		return zindex;
	}

	public void setZindex(int zindex) {
		this.zindex = zindex;
	}
	
	

}
