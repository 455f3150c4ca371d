/*
 * Holder for one prize, with text fields and a list of image names that grows one entry per
 * setaddPrizeImg call.
 */
package com.sy.pet.databean;

import java.util.ArrayList;
import java.util.List;

/**
 * A prize of an activity, with up to four images.
 */
public class ActivityPrizeBean {
    private String id;
    private String prizeName;
    private String prizeDesc;
    private String prizeInfo;
    /**
     * Created empty, so getPrizeImg never returns null even when no image was added.
     */
    private List<String> prizeImg = new ArrayList<String>();

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeDesc() {
        return prizeDesc;
    }

    public void setPrizeDesc(String prizeDesc) {
        this.prizeDesc = prizeDesc;
    }

    public String getPrizeInfo() {
        return prizeInfo;
    }

    public void setPrizeInfo(String prizeInfo) {
        this.prizeInfo = prizeInfo;
    }

    /** Adds one prize image (called once per image tag). */
    public void setaddPrizeImg(String img) {
        prizeImg.add(img);
    }

    /**
     * Returns the live list, so changes made through it change the bean.
     */
    public List<String> getPrizeImg() {
        return prizeImg;
    }
}
