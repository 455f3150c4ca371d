package com.sy.pet.moudle;

/**
 * One camera item: subnail is its thumbnail URL, xmlurl the id of its detail XML.
 */
public class CamerItem {
    private String name;
    private String type;
    private String subnail;
    private String xmlurl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubnail() {
        return subnail;
    }

    public void setSubnail(String subnail) {
        this.subnail = subnail;
    }

    public String getXmlurl() {
        return xmlurl;
    }

    public void setXmlurl(String xmlurl) {
        this.xmlurl = xmlurl;
    }
}
