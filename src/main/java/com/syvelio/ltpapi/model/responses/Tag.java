/*
 * Holds a tag as a plain Jackson-mapped bean with a name, a parent name, an id and an integer
 * value; unknown JSON properties are skipped.
 */
package com.syvelio.ltpapi.model.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag {
    private String name;
    private String parentName;
    private String tagId;
    /**
     * A primitive int, so a tag read without a value holds 0 rather than null.
     */
    private int value;

    public String getName() {
        return this.name;
    }

    public String getParentName() {
        return this.parentName;
    }

    public String getTagId() {
        return this.tagId;
    }

    public int getValue() {
        return this.value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
