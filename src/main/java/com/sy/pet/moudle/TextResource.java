/*
 * Text element holding text length, font family, size and colour, plus a text value, mask picture
 * path and txtalign string, on top of the base position and size; each accessor reads or writes
 * its field directly.
 */
package com.sy.pet.moudle;

public class TextResource extends baseResource {
	
	 /**
	  * Numbers start at 0 and font strings at "", while txtValue, maskpic and txtalign stay null
	  * until set.
	  */
	 private int _txtLen = 0;
	 private String _fontFamily = "";
	 private int _fontSize = 0;
	 private String _fontColor = "";
	 
	 public int get_txtLen() {
		return _txtLen;
	}

	public void set_txtLen(int _txtLen) {
		this._txtLen = _txtLen;
	}

	public String get_fontFamily() {
		return _fontFamily;
	}

	public void set_fontFamily(String _fontFamily) {
		this._fontFamily = _fontFamily;
	}

	public int get_fontSize() {
		return _fontSize;
	}

	public void set_fontSize(int _fontSize) {
		this._fontSize = _fontSize;
	}

	public String get_fontColor() {
		return _fontColor;
	}

	public void set_fontColor(String _fontColor) {
		this._fontColor = _fontColor;
	}

	private String txtValue;
	
	private String maskpic;
	
	private String txtalign;

	public String getTxtValue() {
		return txtValue;
	}

	public void setTxtValue(String txtValue) {
		this.txtValue = txtValue;
	}

	public String getMaskpic() {
		return maskpic;
	}

	public void setMaskpic(String maskpic) {
		this.maskpic = maskpic;
	}

	public String getTxtalign() {
		return txtalign;
	}

	public void setTxtalign(String txtalign) {
		this.txtalign = txtalign;
	}
	 
	 
	
	
}
