/*
 * Holds the fields of an activity being added: id, title, group, order, user, content, nine image
 * slots numbered 0 to 8, a mark and an extra string. Every field is a String with a plain getter
 * and setter, with no parsing or checks, so each value stays null until it is set.
 */
package com.sy.pet.databean;

/**
 * 描述: 添加活动JSON的实体类
 */
public class ADDJSONObject {
	/**
	 * Id and order are kept as text like every other field; nothing here converts them to numbers.
	 */
	private String activityID;
	private String activityTitle;
	private String activityGroup;
	private String activityOrder;
	private String activityUser;
	private String activityContent;
	/**
	 * The images sit in nine fixed slots rather than a list, so a tenth image has no place, and
	 * unused slots stay null.
	 */
	private String activityImg0;
	private String activityImg1;
	private String activityImg2;
	private String activityImg3;
	private String activityImg4;
	private String activityImg5;
	private String activityImg6;
	private String activityImg7;
	private String activityImg8;
	/**
	 * The mark and extra values are stored exactly as given.
	 */
	private String activityMark;
	private String activityExt;

	public String getActivityID() {
		return activityID;
	}

	/**
	 * Like every setter here, this replaces the stored value without any validation.
	 */
	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityGroup() {
		return activityGroup;
	}

	public void setActivityGroup(String activityGroup) {
		this.activityGroup = activityGroup;
	}

	public String getActivityOrder() {
		return activityOrder;
	}

	public void setActivityOrder(String activityOrder) {
		this.activityOrder = activityOrder;
	}

	public String getActivityUser() {
		return activityUser;
	}

	public void setActivityUser(String activityUser) {
		this.activityUser = activityUser;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public String getActivityImg0() {
		return activityImg0;
	}

	public void setActivityImg0(String activityImg0) {
		this.activityImg0 = activityImg0;
	}

	public String getActivityImg1() {
		return activityImg1;
	}

	public void setActivityImg1(String activityImg1) {
		this.activityImg1 = activityImg1;
	}

	public String getActivityImg2() {
		return activityImg2;
	}

	public void setActivityImg2(String activityImg2) {
		this.activityImg2 = activityImg2;
	}

	public String getActivityImg3() {
		return activityImg3;
	}

	public void setActivityImg3(String activityImg3) {
		this.activityImg3 = activityImg3;
	}

	public String getActivityImg4() {
		return activityImg4;
	}

	public void setActivityImg4(String activityImg4) {
		this.activityImg4 = activityImg4;
	}

	public String getActivityImg5() {
		return activityImg5;
	}

	public void setActivityImg5(String activityImg5) {
		this.activityImg5 = activityImg5;
	}

	public String getActivityImg6() {
		return activityImg6;
	}

	public void setActivityImg6(String activityImg6) {
		this.activityImg6 = activityImg6;
	}

	public String getActivityImg7() {
		return activityImg7;
	}

	public void setActivityImg7(String activityImg7) {
		this.activityImg7 = activityImg7;
	}

	public String getActivityImg8() {
		return activityImg8;
	}

	public void setActivityImg8(String activityImg8) {
		this.activityImg8 = activityImg8;
	}

	public String getActivityMark() {
		return activityMark;
	}

	public void setActivityMark(String activityMark) {
		this.activityMark = activityMark;
	}

	public String getActivityExt() {
		return activityExt;
	}

	public void setActivityExt(String activityExt) {
		this.activityExt = activityExt;
	}

}
