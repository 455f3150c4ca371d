/*
 * Holds one group: its id, name, two thumbnail strings (gSubnail and gSubnailL), a description and
 * a prize text. All are Strings with plain getters and setters.
 */
package com.sy.pet.databean;

/**
 * 描述: 圈子实体类
 */
public class GroupBean {
	private String ID;
	private String gName;
	private String gSubnail;
	/**
	 * A separate value from gSubnail; the two are set independently.
	 */
	private String gSubnailL;
	private String gDesc;
	private String gPrize;

	public String getgDesc() {
		return gDesc;
	}

	public void setgDesc(String gDesc) {
		this.gDesc = gDesc;
	}

	public String getgSubnailL() {
		return gSubnailL;
	}

	public void setgSubnailL(String gSubnailL) {
		this.gSubnailL = gSubnailL;
	}

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getgName() {
		return gName;
	}
	public void setgName(String gName) {
		this.gName = gName;
	}
	public String getgSubnail() {
		return gSubnail;
	}
	public void setgSubnail(String gSubnail) {
		this.gSubnail = gSubnail;
	}
	public String getgPrize() {
		return gPrize;
	}
	public void setgPrize(String gPrize) {
		this.gPrize = gPrize;
	}


}
