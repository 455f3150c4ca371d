/*
 * Plain holder for one activity's fields, each set and read through its own getter and setter. All
 * values are text, null until set.
 */
package com.sy.pet.databean;

/**
 * An activity (event) in the activity list; activityType "0" means offline.
 */
public class ActivityBean {
    private String activityID;
    private String activityTitle;
    private String activityImg;
    private String activityType;
    /**
     * The join count is text, so callers must parse it before comparing or adding counts.
     */
    private String activityJoinCount;
    private String activityContent;
    private String activityDesc;
    /**
     * Start and end are kept as text in whatever form they were received; no parsing or ordering
     * check happens here.
     */
    private String activityStart;
    private String activityEnd;
    private String activityPacket;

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

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActivityJoinCount() {
        return activityJoinCount;
    }

    public void setActivityJoinCount(String activityJoinCount) {
        this.activityJoinCount = activityJoinCount;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getActivityStart() {
        return activityStart;
    }

    public void setActivityStart(String activityStart) {
        this.activityStart = activityStart;
    }

    public String getActivityEnd() {
        return activityEnd;
    }

    public void setActivityEnd(String activityEnd) {
        this.activityEnd = activityEnd;
    }

    public String getActivityPacket() {
        return activityPacket;
    }

    public void setActivityPacket(String activityPacket) {
        this.activityPacket = activityPacket;
    }
}
