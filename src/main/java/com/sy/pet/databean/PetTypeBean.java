/*
 * Holder for one species: id, name and a list of varieties that grows one entry per
 * setPetVarieties call.
 */
package com.sy.pet.databean;

import java.util.ArrayList;
import java.util.List;

/**
 * A pet species from assets types.xml with its varieties.
 */
public class PetTypeBean {
    private String id;
    private String pname;
    /**
     * Created empty, so getPetVarieties never returns null.
     */
    private List<PetVarietiesBean> petVarieties = new ArrayList<PetVarietiesBean>();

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

    /** Adds one variety. */
    public void setPetVarieties(PetVarietiesBean variety) {
        petVarieties.add(variety);
    }

    public List<PetVarietiesBean> getPetVarieties() {
        return petVarieties;
    }
}
