/*
 * Image slot tied to either a user or a pet, with its own width and height, a mask image path, a
 * pet index and a boolean zindex.
 */
package com.sy.pet.moudle;

public final class exImageResource extends baseResource {
	/**
	 * These hide the base fields of the same name, so getWidth/setWidth here and the inherited
	 * get_width/set_width work on separate values.
	 */
	int _width = 0;
	int _height = 0;
	
	private String _maskImg = null;
	private String _imgType = "user";  //user or pet  头像属性

	private int _petindex = 0;     //宠物序号

    boolean _zindex = true;        //层级
	/**
	 * Any positive value turns the flag on, and zero or a negative turns it off; 3 gives true, -1
	 * gives false.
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
	public void setType(exType extype){
		switch(extype){
			case USER:
				_imgType = "user";
				break;
			case PET:
				_imgType = "pet";
				break;
		}
	}

	public void setPetIndex(int index){
		// The index is kept only after setType(PET) has stored the "pet" literal; in user mode the
		// call is ignored.
		if(_imgType == "pet"){     //resource 为 PET类型时才会有petindex标识
		    _petindex = index;
		}
	}
	
	
	
	public void setZIndex(boolean zindex){
		if(_zindex != zindex)
			_zindex = zindex;
	}
	
	public int getWidth(){
		return _width;	      
	}
	
	public int getHeight(){
		return _height;
	}
	
	public void setWidth(int width){
		// Only a real change marks the resource changed.
		if(_width != width){
			 setchanges();
			_width = width;
		}
	}

	public void setHeight(int height){
		if(_height != height){
			 setchanges();
			 _height = height;
		}
	}

	public  String getMaskImg(){
		return _maskImg;
	}

}
