/*
 * Holds one user's entry in an activity: who joined, the image and text they posted, when they
 * joined, like and comment counts, whether the current user liked it, and the poster's nickname
 * and avatar. All values are plain Strings, including the counts and the liked flag. Each setter
 * stores its argument as given and the matching getter returns it unchanged, with no parsing or
 * checks.
 */
package com.sy.pet.databean;

import java.util.List;

public class Joinbean {

	/**
	 * None of these fields has an initializer, so each getter returns null until its setter has
	 * run.
	 */
	private String acJoinID, //加入活动ID
			  acJoinUID, //用户ID
			  acJoinImg,  //图片地址
			  acJoinTime,  //加入时间
			  acJoinContent, //加入活动描述
			  acJoinLikerCount, //加入活动喜欢的人数
			  acJoinCommentCount,//加入活动评论的数量
			  acULiked, //我是否喜欢
	          uNickName,//用户昵称
	          uSubnail;//用户头像
			  
	private List<UserBean> listlikeuser;
	private List<AcJoinCommentBean> listuser;
	
	public String getuNickName() {
		return uNickName;
	}
	public void setuNickName(String uNickName) {
		this.uNickName = uNickName;
	}
	public String getuSubnail() {
		return uSubnail;
	}
	public void setuSubnail(String uSubnail) {
		this.uSubnail = uSubnail;
	}
	private Joinbean setAddlistlikeuser(UserBean user) {
		listlikeuser.add(user);
		 return this;
	}
	public String getAcJoinID() {
		return acJoinID;
	}
	public void setAcJoinID(String acJoinID) {
		this.acJoinID = acJoinID;
	}
	public String getAcJoinUID() {
		return acJoinUID;
	}
	public void setAcJoinUID(String acJoinUID) {
		this.acJoinUID = acJoinUID;
	}
	public String getAcJoinImg() {
		return acJoinImg;
	}
	public void setAcJoinImg(String acJoinImg) {
		this.acJoinImg = acJoinImg;
	}
	public String getAcJoinTime() {
		return acJoinTime;
	}
	public void setAcJoinTime(String acJoinTime) {
		this.acJoinTime = acJoinTime;
	}
	public String getAcJoinContent() {
		return acJoinContent;
	}
	public void setAcJoinContent(String acJoinContent) {
		this.acJoinContent = acJoinContent;
	}
	/**
	 * The count is kept as text, so a caller must parse it before doing arithmetic.
	 * Integer.parseInt throws on a null or non-numeric value.
	 */
	public String getAcJoinLikerCount() {
		return acJoinLikerCount;
	}
	public void setAcJoinLikerCount(String acJoinLikerCount) {
		this.acJoinLikerCount = acJoinLikerCount;
	}
	public String getAcJoinCommentCount() {
		return acJoinCommentCount;
	}
	public void setAcJoinCommentCount(String acJoinCommentCount) {
		this.acJoinCommentCount = acJoinCommentCount;
	}
	public String getAcULiked() {
		return acULiked;
	}
	public void setAcULiked(String acULiked) {
		this.acULiked = acULiked;
	}
	 
}
