/*
 * Holds one comment on an activity entry. It carries the comment id, the author's id, thumbnail,
 * nickname, time and content. It also carries the id, thumbnail and nickname of a second user
 * under the "reply" names. All values are plain Strings with getters and setters, and the getter
 * names use mixed casing (getUID, getuTime).
 */
package com.sy.pet.databean;

/**
 * 描述: 参与活动评论
 */
public class AcJoinCommentBean {
	private String ID;
	private String UID;
	private String USubnail;
	private String UNickName;
	private String uTime;
	private String uContent;


	/**
	 * This second set of user fields is independent of the author fields above and is set through
	 * its own setters.
	 */
	private String replyUID;
	private String replyUSubnail;
	private String replyUNickName;


	public String getID() {
		return ID;
	}
	/**
	 * The parameter is spelled iD, but the value is assigned to the ID field.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getUSubnail() {
		return USubnail;
	}
	public void setUSubnail(String uSubnail) {
		USubnail = uSubnail;
	}
	public String getUNickName() {
		return UNickName;
	}
	public void setUNickName(String uNickName) {
		UNickName = uNickName;
	}
	public String getuTime() {
		return uTime;
	}
	public void setuTime(String uTime) {
		this.uTime = uTime;
	}
	public String getuContent() {
		return uContent;
	}
	public void setuContent(String uContent) {
		this.uContent = uContent;
	}
	public String getReplyUID() {
		return replyUID;
	}
	public void setReplyUID(String replyUID) {
		this.replyUID = replyUID;
	}
	public String getReplyUSubnail() {
		return replyUSubnail;
	}
	public void setReplyUSubnail(String replyUSubnail) {
		this.replyUSubnail = replyUSubnail;
	}
	public String getReplyUNickName() {
		return replyUNickName;
	}
	public void setReplyUNickName(String replyUNickName) {
		this.replyUNickName = replyUNickName;
	}

}
