/*
 * Builds page templates as lists of itemResource objects from fixed values. Each item carries a
 * background image id, and the middle one also holds image, rectangle, text and info resources,
 * each added with setResource and placed by x and y. getItem rebuilds the list on each call and
 * takes an entry from it. getResourceMoudleByID returns a newly built rectangle.
 */
package com.sy.pet.util;

import com.sy.pet.moudle.baseResource;
import com.sy.pet.moudle.exImageResource;
import com.sy.pet.moudle.exInfoResource;
import com.sy.pet.moudle.exType;
import com.sy.pet.moudle.itemResource;
import com.sy.pet.moudle.rectangleResource;
import com.sy.pet.moudle.txtResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板管理类
 * @ClassName: TempleteManager 
 *
 */
public final class TempleteManager {

	/**
	 * 通过模板ID获取ITEM资源对象列表
	 * @Title: getTempleteByID 
	 * @param templeteID
	 * @return List<itemResource>
	 *
	 */
	public static List<itemResource> getTempleteByID(String templeteID){
		// Order matters here: index 0 holds only a background, index 1 holds all the positioned
		// resources, and index 2 holds only a background.
		List<itemResource> mlist = new ArrayList<itemResource>();
		
		
		itemResource  bg1item = new itemResource();
		bg1item.setBgImage("1000101");
		mlist.add(bg1item);
		
		itemResource  item = new itemResource();
		item.setBgImage("1000102");
		// Two images of the same 184 by 250 size, resource id and y of 60. bs1 sits at x 46 tagged
		// exType.PET, and bs2 sits at x 250 tagged exType.USER, so they form a left and right
		// pair.
		exImageResource bs1 = new exImageResource();
		bs1.setHeight(250);
		bs1.setWidth(184);
		bs1.setXPos(46);
		bs1.setYPos(60);
		bs1.setResourceID("1000104");
		bs1.setType(exType.PET);
		bs1.setPetIndex(0);
		bs1.setZIndex(false);
		bs1.setRType(4);
		bs1.setZIndex(0);
		item.setResource(bs1);
		
		exImageResource bs2 = new exImageResource();
		bs2.setHeight(250);
		bs2.setWidth(184);
		bs2.setXPos(250);
		bs2.setYPos(60);
		bs2.setResourceID("1000104");
		bs2.setType(exType.USER);
		bs2.setRType(4);
		bs2.setPetIndex(0);
		bs2.setZIndex(false);
		bs2.setZIndex(0);
		item.setResource(bs2);
		
		// Both rectangles share one mask id and sit at y 50, just above the images, at x 260 and x
		// 45.
		rectangleResource  r1 = new rectangleResource();
		r1.setXPos(260);
		r1.setYPos(50);
		r1.setResourceID("1000109");
		r1.setMaskImg("10001023");
		r1.setValueImg("");
		item.setResource(r1);
		
		rectangleResource  r2 = new rectangleResource();
		r2.setXPos(45);
		r2.setYPos(50);
		r2.setResourceID("1000108");
		r2.setMaskImg("10001023");
		item.setResource(r2);
		

		
		// Text block at (97, 268), 128 by 30, with two preset strings added in order through
		// setValueToList.
		txtResource txt1= new txtResource();
		txt1.setDirection(1);
		txt1.setLineLen(20);
		txt1.setXPos(97);
		txt1.setYPos(268);
		txt1.setResourceID("1000105");
		txt1.setTxtLen(20);
		txt1.set_width(128);
		txt1.set_height(30);
		txt1.setBgimg("wz");
		txt1.setRType(4);
		txt1.setValueToList("我是最棒的哦");
		txt1.setValueToList("我是最最好的");
		item.setResource(txt1);
		
		// Both info resources share position (80, 420) and the same lengths; they differ only in
		// the _txtName key, petName versus uNickName.
		exInfoResource exInfo1 = new exInfoResource();
		exInfo1.setXPos(80);
		exInfo1.setYPos(420);
		exInfo1.setTxtLen(20);
		exInfo1.setLineLen(20);
		exInfo1.setType(exType.PET);
		exInfo1.set_txtName("petName");
		item.setResource(exInfo1);
		
		exInfoResource exInfo2 = new exInfoResource();
		exInfo2.setXPos(80);
		exInfo2.setYPos(420);
		exInfo2.setTxtLen(20);
		exInfo2.setLineLen(20);
		exInfo2.setType(exType.PET);
		exInfo2.set_txtName("uNickName");
		item.setResource(exInfo2);	
			
		// The populated item is added only after all its resources, which keeps it at index 1
		// between the two background items.
		mlist.add(item);
		
		itemResource  item2 = new itemResource();
		item2.setBgImage("1000107");
		mlist.add(item2);
		
		return mlist;
	}
	
	/**
	 * 通过模板ID与第几个模型获取资源
	 * @Title: getResourceMoudleByID 
	 * @param templeteID
	 * @param itemIndex
	 * @return baseResource
	 *
	 */
	public static baseResource getResourceMoudleByID(String templeteID,int itemIndex){
		// 模拟SQL
		rectangleResource  r1 = new rectangleResource();
		// Each call returns a new rectangleResource at (50, 0) with an empty mask image.
		r1.setXPos(50);
		r1.setYPos(0);
		r1.setMaskImg("");
		return r1;
	}
	
	/**
	 * 通过模板ID与索引获取ITEM资源对象
	 * @Title: getItem 
	 * @param templeteID
	 * @param index
	 * @return itemResource
	 *
	 */
	public static itemResource getItem(String templeteID,int index){
		// 模拟SQL
		List<itemResource> mlist = getTempleteByID(templeteID);
		
		// Every call rebuilds the whole list through getTempleteByID, so the returned item is
		// always a fresh object.
		return mlist.get(1);
	}
}
