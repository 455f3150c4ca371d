package com.sy.pet.databean;

/**
 * A topic tag; tagGroup is the id of the group it belongs to.
 */
public class TopicTagBean {
    private String id;
    private String tagGroup;
    private String tagName;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getTagGroup() {
        return tagGroup;
    }

    public void setTagGroup(String tagGroup) {
        this.tagGroup = tagGroup;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
