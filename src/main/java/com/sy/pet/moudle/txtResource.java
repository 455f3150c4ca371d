/*
 * Text element that carries a display value plus layout settings (direction, line length, text
 * length, overflow), font settings, the extra strings maskpic, exfunc, bgimg and sys, and a list
 * of distinct string values. Setting a new text value marks the resource changed through the base
 * flag, while the layout and font setters only store their values.
 */
package com.sy.pet.moudle;

import java.util.LinkedList;
import java.util.List;

public final class txtResource extends baseResource {
	private int type = 0;
	
	/**
	 * Kept in insertion order, and setValueToList keeps its entries unique.
	 */
	private List<String> _valueList = new LinkedList<String>();
	
	private int  _direction = 0;            //显示方向
	private int  _lineLen = 0;              //排版，横向多少个字，纵向多少个字
	private int  _txtLen = 0;               //显示字数
	private String _fontFamily = "";
	private int  _fontSize = 0;
	private String   _fontColor = "";
	/**
	 * maskpic starts as "", while exfunc, bgimg and sys start null.
	 */
	private String   maskpic = "";
	
	private String   exfunc;
	
	private String   bgimg;
	
	private String   sys;

	

	public String getMaskpic() {
		return maskpic;
	}

	public void setMaskpic(String maskpic) {
		this.maskpic = maskpic;
	}

	private boolean  _overflow = false;
	private String   _txtValue = null;      //文字内容
	
	public txtResource() {
	}
	
	public String getExfunc() {
		return exfunc;
	}

	public void setExfunc(String exfunc) {
		this.exfunc = exfunc;
	}

	public int getType() {
		return type;
	}
	

	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public void setType(int type) {
		this.type = type;
	}



	public int getDirection(){
		return _direction;
	}
	
	public String getBgimg() {
		return bgimg;
	}

	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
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
	
	public String getTxtValue(){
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
	
	public List<String> getValueList(){
		return _valueList;
	}
	
	public void setDirection(int direction){
		if(_direction != direction)
			_direction = direction;
	}
	
	public void setLineLen(int lineLen){
		if(_lineLen != lineLen)
			_lineLen = lineLen;
	}
	
	public void setTxtLen(int txtLen){
		if(_txtLen != txtLen)
			_txtLen = txtLen;
	}
	
	public void setOverFlow(boolean overflow){
		if(_overflow != overflow)
			_overflow = overflow;
	}

	/**
	 * True for chars 0x0000–0x00FF and 0x0391–0xFFE5; for example, 'A' (0x41) is true, while
	 * U+0300 falls in the gap between the ranges and is false.
	 */
	boolean isCnorEn( char ch )
	{
	    if( (ch >= 0x0391 && ch <= 0xFFE5) || //中文字符
	        (ch >= 0x0000 && ch <= 0x00FF)    //英文字符
	    )
	    {
	        return true;
	    }
	    return false;
	}
	
	public void setTxtValue(String txtValue){
		// Reference comparison: passing the held string again does nothing, while any other
		// string, even an equal one, marks the resource changed.
		if(_txtValue != txtValue){
			setchanges();
				
			// A null argument reaches length() here and throws NullPointerException unless the
			// held value is also null.
			if(txtValue.length() > _txtLen){
			}
				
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
	
	public void setValueToList(String value){
		 // contains uses equals, so an equal string already present is skipped; the check scans
		 // the whole list.
		 if(!_valueList.contains(value))
		     _valueList.add(value);
	}
	

	public String toSDString(){
		return "";
	}
	
	public void loadFromSDString(String sdString){
		
	}
}
