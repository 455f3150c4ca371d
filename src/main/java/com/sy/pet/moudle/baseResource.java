/*
 * Common base for layout elements: width, height, x and y position, an rtype code, a resource ID
 * and a changed flag, all package-visible so subclasses here can read them directly.
 */
package com.sy.pet.moudle;

public abstract class baseResource {
	int _width = 0;
	int _height = 0;
	 
	int _xpos = 0;
	int _ypos = 0;
	
	int _rtype = 0;
	  
	String _resourceID = null;
	
	/**
	 * setchanges sets this to true and isChanged reads it; exImageResource, rectangleResource and
	 * txtResource call setchanges from setters that alter their content.
	 */
	boolean _bchange = false;
	public baseResource() {
	     
	}
	
	public void set_width(int _width) {
		this._width = _width;
	}

	public int get_width() {
		return _width;
	}

	public void set_height(int _height) {
		this._height = _height;
	}

	public int get_height() {
		return _height;
	}
	
	
	protected void setchanges(){
		 _bchange=true;
	}
	
	public int getXPos(){
		return _xpos;
	}

	public int getYPos(){
		return _ypos;
	}
	
	public int getRType(){
		return _rtype;	
	}
	
	public void setXPos(int xpos){
		_xpos = xpos;
	}
	
	public void setYPos(int ypos){
		_ypos = ypos;	
	}
	
	public  void setRType(int rtype){
		_rtype = rtype;
	}
	 
	
	public  boolean isChanged(){
		return _bchange;	
	}

	public String getResourceID() {
		return _resourceID;
	}

	public void setResourceID(String resourceID) {
		_resourceID = resourceID;
	}
	
	

}
