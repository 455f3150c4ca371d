/*
 * Holds one joined entry of an activity: its id, the user id, an image, text, time, and like and
 * comment counts. All of these are Strings with plain getters and setters.
 */
package com.sy.pet.databean;

/**
 * 描述: 参与活动
 */
public class AcJoinerBean {
	private String ID;
	private String uID;
	private String joinImg;
	private String joinContent;
	private String joinTime;
	/**
	 * The counts are stored as text, and no numeric conversion happens in this class.
	 */
	private String joinLikerCount;
	private String joinCommentCount;

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getuID() {
		return uID;
	}
	public void setuID(String uID) {
		this.uID = uID;
	}
	public String getJoinImg() {
		return joinImg;
	}
	public void setJoinImg(String joinImg) {
		this.joinImg = joinImg;
	}
	public String getJoinContent() {
		return joinContent;
	}
	public void setJoinContent(String joinContent) {
		this.joinContent = joinContent;
	}
	public String getJoinTime() {
		return joinTime;
	}
	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}
	public String getJoinLikerCount() {
		return joinLikerCount;
	}
	public void setJoinLikerCount(String joinLikerCount) {
		this.joinLikerCount = joinLikerCount;
	}
	public String getJoinCommentCount() {
		return joinCommentCount;
	}
	public void setJoinCommentCount(String joinCommentCount) {
		this.joinCommentCount = joinCommentCount;
	}

}
