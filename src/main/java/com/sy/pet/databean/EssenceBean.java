/*
 * Holder for one featured slot: the activity id, its title and an extra activityExt value, all
 * text and null until set.
 */
package com.sy.pet.databean;

/**
 * An "essence" (featured) topic slot of the community header.
 */
public class EssenceBean {
    /**
     * Stored as given; nothing here reads or checks it.
     */
    private String activityExt;
    private String activityID;
    private String activityTitle;

    public String getActivityExt() {
        return activityExt;
    }

    public void setActivityExt(String activityExt) {
        this.activityExt = activityExt;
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
}
