/*
 * Holder pairing a cache name and an image address with an int view id.
 */
package com.sy.pet.databean;

/**
 * Image-loading key: name is the memory and file cache key, img_url where to fetch the image, id the target view id.
 */
public class FakeBean {
    /**
     * An int, so an unset id reads as 0, not null.
     */
    private int id;
    private String name;
    private String img_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
