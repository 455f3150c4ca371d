/*
 * Text slot for user or pet info. It stores direction, line length, text length, font settings, an
 * overflow flag, the text value and a text name. Its user or pet type is set through exType, and
 * none of its setters mark the resource changed.
 */
package com.sy.pet.moudle;

public final class exInfoResource extends baseResource{
	
	private int  _direction = 0;            //显示方向
	private int  _lineLen = 0;              //排版，横向多少个字，纵向多少个字
	private int  _txtLen = 0;               //显示字数
	private String _fontFamily = "";
	private int  _fontSize = 0;
	private String   _fontColor = "";
	private boolean  _overflow = false;

	/**
	 * Starts null, so getTxtValue returns null until setTxtValue is called.
	 */
	private String   _txtValue = null;      //文字内容
	private String   _txtName = "";         //文字属性

	private String _imgType = "user";       //user or pet

	public exInfoResource() {
	}

	public int getDirection(){
		return _direction;
	}

	public int getLineLen(){
		return _lineLen;
	}

	public int getTxtLen(){
		return _txtLen;
	}

	public boolean getOverFlow(){
		return _overflow;
	}

	public String get_txtName() {
		return _txtName;
	}

	public void set_txtName(String _txtName) {
		this._txtName = _txtName;
	}

	public String getTxtValue(){
		if(_txtValue == "" && _imgType != "user"){
        }
		return _txtValue;
	}

	public String getFontFamily(){
		return _fontFamily;
	}

	public int getFontSize(){
		return _fontSize;
	}

	public String getFontColor(){
		return _fontColor;
	}

	/**
	 * Writes the same field as set_txtName.
	 */
	public void setTxtName(String txtName){
		_txtName = txtName;
	}

	/**
	 * exType holds only USER and PET, so each call stores one of the two literals; a null argument
	 * throws from the switch.
	 */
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

	public void setDirection(int direction){
		// The inequality check only skips a same-value write, so the end result matches a plain
		// assignment.
		if(_direction != direction)
			_direction = direction;
	}

	public void setLineLen(int lineLen){
		if(_lineLen != lineLen)
			_lineLen = lineLen;
	}
	
	public void setTxtLen(int txtLen){
		if(_txtLen != txtLen){
			_txtLen = txtLen;
		}
	}
	
	public void setOverFlow(boolean overflow){
		if(_overflow != overflow)
			_overflow = overflow;
	}
	
	/**
	 * Compared by reference, but either way the field ends up holding txtValue; unlike
	 * txtResource, no change flag is set.
	 */
	public void setTxtValue(String txtValue){
		if(_txtValue != txtValue){
			
			_txtValue = txtValue;
		}
	}
	
	public void setFontFamily(String fontFamily){
		_fontFamily = fontFamily;
	}
	
	public void setFontSize(int fontSize){
		_fontSize = fontSize;
	}
	
	public void setFontColor(String fontColor){
		_fontColor = fontColor;
	}
	/**
	 * Width and height are fixed at 10 here and ignore the inherited _width and _height fields.
	 */
	public int getWidth(){
		return 10;
	}

	public int getHeight(){
		return 10;
	}
}
