package com.sy.pet.databean;

/**
 * A recent activity entry of a user; infoType "0" means a single image.
 */
public class RecentinfoBean {
    private String id;
    private String infoAid;
    private String infoContent;
    private String infoImg;
    private String infoTime;
    private String infoTitle;
    private String infoType;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getInfoAid() {
        return infoAid;
    }

    public void setInfoAid(String infoAid) {
        this.infoAid = infoAid;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public String getInfoImg() {
        return infoImg;
    }

    public void setInfoImg(String infoImg) {
        this.infoImg = infoImg;
    }

    public String getInfoTime() {
        return infoTime;
    }

    public void setInfoTime(String infoTime) {
        this.infoTime = infoTime;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }
}
