/*
 * Plain data holder for one navigation entry: an ID, an isnew string, a display name and its
 * Camercategory, each read and written directly with no checks.
 */
package com.sy.pet.moudle;

public class Camernav {
	private String ID;

	private String isnew;

	private String navName;

	private Camercategory camercategory;

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public Camercategory getCamercategory() {
		return camercategory;
	}

	public void setCamercategory(Camercategory camercategory) {
		this.camercategory = camercategory;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getNavName() {
		return navName;
	}

	public void setNavName(String navName) {
		this.navName = navName;
	}

}
