/*
 * Holder for a label's id and name, both text and null until set.
 */
package com.sy.pet.databean;

/**
 * A pet label (tag); id is "" for labels the user typed.
 */
public class PetLabelBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
