package com.sy.pet.databean;

/**
 * A pet variety from assets types.xml; tIndex is its index letter.
 */
public class PetVarietiesBean {
    private String id;
    private String pname;
    private String tIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String gettIndex() {
        return tIndex;
    }

    public void settIndex(String tIndex) {
        this.tIndex = tIndex;
    }
}
