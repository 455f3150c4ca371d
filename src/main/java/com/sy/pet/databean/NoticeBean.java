/*
 * Carries one notice: its time, the activity and entry it points to, the activity title, another
 * user's id, nickname and avatar, a type tag, and an int show flag.
 */
package com.sy.pet.databean;

public class NoticeBean {

	/**
	 * mTime starts as an empty string, so getmTime returns null only if null is set. The other
	 * Strings start null.
	 */
	private String mTime="",aID,fID,joinID,aTitle,uSubnail,mType,fNickName;
	private int isShow=0;
	public String getfID() {
		return fID;
	}
	public void setfID(String fID) {
		this.fID = fID;
	}
	public String getJoinID() {
		return joinID;
	}
	public void setJoinID(String joinID) {
		this.joinID = joinID;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	public String getaID() {
		return aID;
	}
	public void setaID(String aID) {
		this.aID = aID;
	}
	public String getaTitle() {
		return aTitle;
	}
	public void setaTitle(String aTitle) {
		this.aTitle = aTitle;
	}
	public String getuSubnail() {
		return uSubnail;
	}
	public void setuSubnail(String uSubnail) {
		this.uSubnail = uSubnail;
	}
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public String getfNickName() {
		return fNickName;
	}
	public void setfNickName(String fNickName) {
		this.fNickName = fNickName;
	}
	public int getIsShow() {
		return isShow;
	}
	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
	
	
}
