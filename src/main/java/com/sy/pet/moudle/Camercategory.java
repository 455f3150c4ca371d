package com.sy.pet.moudle;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of camera items (stickers, read cards or bubbles) under one Camernav.
 */
public class Camercategory {
    private String id;
    private String name;
    private List<CamerItem> listCamerItem = new ArrayList<CamerItem>();

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Adds one item. */
    public void setaddListCamerItem(CamerItem item) {
        listCamerItem.add(item);
    }

    public List<CamerItem> getListCamerItem() {
        return listCamerItem;
    }
}
