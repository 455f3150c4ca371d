/*
 * Pairs a notice status and time with an activity ID, a join ID, its own ID and the UserBean
 * involved. Every field starts null and is read and written only through plain accessors.
 */
package com.sy.pet.databean;

public class NoticesBean {
          private String status,aID,joinID,mTime,ID;
		  private UserBean user;
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public UserBean getUser() {
			return user;
		}
		public void setUser(UserBean user) {
			this.user = user;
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
		public String getJoinID() {
			return joinID;
		}
		public void setJoinID(String joinID) {
			this.joinID = joinID;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		  

}
