package com.sy.pet.databean;

import java.util.ArrayList;
import java.util.List;

/**
 * A province from assets provinces.xml with its cities.
 */
public class ProvinceBean {
    private String id;
    private String name;
    private List<CityBean> citymessage = new ArrayList<CityBean>();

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

    /** Adds one city. */
    public void setaddCity(CityBean city) {
        citymessage.add(city);
    }

    public List<CityBean> getCitymessage() {
        return citymessage;
    }
}
