/*
 * Holds one activity for display. It includes the activity text fields, the posting UserBean,
 * count and like-state strings, status, group and time, a list of image paths, and fields about a
 * join entry. It is Serializable, so serializing an instance also serializes the user field. That
 * succeeds only if UserBean is Serializable or the field is null. Apart from the image list, every
 * member has a plain getter and setter.
 */
package com.sy.pet.databean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 活动实体类
 */
public class ActivtiesBean implements Serializable {

	private String activityID;
	private String activityTitle;
	private String activityContent;
	/**
	 * This reference is written out together with the activity when the bean is serialized.
	 */
	private UserBean user;

	/**
	 * The counts and the like state are kept as Strings; this class does not parse them.
	 */
	private String acJoinCount;
	private String acLikeCount;
	private String uHasLike;
	private String activityMark;
	private String activityExt;
	private String activityStatus;
	/**
	 * Starts as an empty list, so getActivityImages returns a list even before any image is added.
	 */
	private List<String> activityImages =new ArrayList<String>();

	/**
	 * The join fields sit beside the activity fields in the same bean and are set separately.
	 */
	private String joinID;
	private String joinLink;
	private String joinTime;
	private String joinLikeCount;
	private String activityGroup;
	private String activityTime;

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getActivityGroup() {
		return activityGroup;
	}

	public void setActivityGroup(String activityGroup) {
		this.activityGroup = activityGroup;
	}

	public String getJoinLink() {
		return joinLink;
	}

	public void setJoinLink(String joinLink) {
		this.joinLink = joinLink;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public String getJoinLikeCount() {
		return joinLikeCount;
	}

	public void setJoinLikeCount(String joinLikeCount) {
		this.joinLikeCount = joinLikeCount;
	}

	public String getJoinID() {
		return joinID;
	}
	public void setJoinID(String joinID) {
		this.joinID = joinID;
	}
	public String getActivityID() {
		return activityID;
	}

	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public String getAcJoinCount() {
		return acJoinCount;
	}

	public void setAcJoinCount(String acJoinCount) {
		this.acJoinCount = acJoinCount;
	}

	public String getAcLikeCount() {
		return acLikeCount;
	}

	public void setAcLikeCount(String acLikeCount) {
		this.acLikeCount = acLikeCount;
	}

	public String getuHasLike() {
		return uHasLike;
	}

	public void setuHasLike(String uHasLike) {
		this.uHasLike = uHasLike;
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

	public String getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	/**
	 * Returns the live list, so changes made by the caller change this bean's images.
	 */
	public List<String> getActivityImages() {
		return activityImages;
	}

	/**
	 * Appends one path instead of replacing the list: calling it with "a" and then "b" leaves
	 * ["a", "b"].
	 */
	public void setaddActivityImages(String activityImages) {
		this.activityImages.add(activityImages);
	}


}
