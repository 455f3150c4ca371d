/*
 * One layout item: an item type code, a background image path and an ordered list of baseResource
 * elements that make up the item.
 */
package com.sy.pet.moudle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class itemResource {
	private int _itype = 0;
	
	private String  _bgImg = "";                  //item背景图
	
	private List<baseResource> itemList = new ArrayList<baseResource>();

	
	public int getItemType(){
		return _itype;
	}
	
	public void setItemType(int itemType){
		if(_itype != itemType){
			_itype = itemType;   
		}
	}
	
	/**
	 * Appends without checks, so duplicates and null are kept in insertion order.
	 */
	public void setResource(baseResource resource){   //add element to list
			itemList.add(resource);
	}
	
	/**
	 * Returns the live list, so changes made through it show up in this item.
	 */
	public List<baseResource> getResource(){       //return list object
		return itemList;
	}
	
	public String getBgImage(){    	
		return _bgImg;
	}
	
	public void setBgImage(String path){
		_bgImg = path;
	}
	
	public int checkResourceFinished(){
		Iterator<baseResource> i = itemList.iterator();
		while(i.hasNext()){			
			baseResource resource = i.next();
			resource.isChanged();
		}
		return -1;
	}
}
