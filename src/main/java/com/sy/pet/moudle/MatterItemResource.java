package com.sy.pet.moudle;

import java.util.List;

/**
 * The detail of one camera item: its layer size and position, layer picture (maskpic) and resources.
 */
public class MatterItemResource {
    private String _class;
    private String id;
    private int width;
    private int height;
    private int xpos;
    private int ypos;
    private String subnail;
    private String maskpic;
    private List<baseResource> listR;

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getXpos() {
        return xpos;
    }

    public void setXpos(int xpos) {
        this.xpos = xpos;
    }

    public int getYpos() {
        return ypos;
    }

    public void setYpos(int ypos) {
        this.ypos = ypos;
    }

    public String getSubnail() {
        return subnail;
    }

    public void setSubnail(String subnail) {
        this.subnail = subnail;
    }

    public String getMaskpic() {
        return maskpic;
    }

    public void setMaskpic(String maskpic) {
        this.maskpic = maskpic;
    }

    public List<baseResource> getListR() {
        return listR;
    }

    public void setListR(List<baseResource> listR) {
        this.listR = listR;
    }
}
