/*
 * Holder for a city's id and name, both null until set.
 */
package com.sy.pet.databean;

/**
 * A city from assets provinces.xml.
 */
public class CityBean {
    private String id;
    private String name;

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
}
