/*
 * Resource element that adds a subnail path and a mask picture path to the shared position, size
 * and type fields.
 */
package com.sy.pet.moudle;

public class BGImageResource extends baseResource {
	
	private String subnail;
	
	private String maskpic;

	public String getSubnail() {
		return subnail;
	}

	public void setSubnail(String subnail) {
		this.subnail = subnail;
	}

	public String getMaskpic() {
		return maskpic;
	}

	public void setMaskpic(String maskpic) {
		this.maskpic = maskpic;
	}
	
	
	

}
