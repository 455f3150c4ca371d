/*
 * Holder for one pet's fields, all text, read and written only through the paired getters and
 * setters. petid starts as an empty string while every other field starts null, so a new bean has
 * a non-null id.
 */
package com.sy.pet.databean;

/**
 * A user's pet, as sent in "upets" XML, the pet list JSON and the stored CSV. petsex is "0"/"1"; petdesc holds labels joined with "||".
 */
public class PetBean {
    /**
     * Empty rather than null by default, so code that compares or concatenates the id works before
     * it is set.
     */
    private String petid = "";
    private String userid;
    private String petbirth;
    /**
     * Labels are stored still joined; splitting on "||" is left to the code reading it.
     */
    private String petdesc;
    private String petimg;
    private String petname;
    private String petsex;
    private String pettype;
    private String pupdatetime;

    public String getPetid() {
        return petid;
    }

    public void setPetid(String petid) {
        this.petid = petid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPetbirth() {
        return petbirth;
    }

    public void setPetbirth(String petbirth) {
        this.petbirth = petbirth;
    }

    public String getPetdesc() {
        return petdesc;
    }

    public void setPetdesc(String petdesc) {
        this.petdesc = petdesc;
    }

    public String getPetimg() {
        return petimg;
    }

    public void setPetimg(String petimg) {
        this.petimg = petimg;
    }

    public String getPetname() {
        return petname;
    }

    public void setPetname(String petname) {
        this.petname = petname;
    }

    public String getPetsex() {
        return petsex;
    }

    public void setPetsex(String petsex) {
        this.petsex = petsex;
    }

    public String getPettype() {
        return pettype;
    }

    public void setPettype(String pettype) {
        this.pettype = pettype;
    }

    public String getPupdatetime() {
        return pupdatetime;
    }

    public void setPupdatetime(String pupdatetime) {
        this.pupdatetime = pupdatetime;
    }
}
