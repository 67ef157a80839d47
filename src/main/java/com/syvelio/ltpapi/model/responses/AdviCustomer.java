/*
 * Represents a customer with an id, a field map, lifestyle tags, a location map and a list of
 * instance descriptors. Ordering, equality and hashing all use id alone, so id must be set before
 * the object is compared or put in a hashed or sorted collection. The fields, lifeStyles and
 * stories getters create and keep an empty container on first call when none is set, so they do
 * not return null; location has no such default.
 */
package com.syvelio.ltpapi.model.responses;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.syvelio.ltpapi.model.ObjectMap;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdviCustomer implements Comparable<AdviCustomer> {
    private ObjectMap fields;
    private String id;
    private List<Tag> lifeStyles;
    private ObjectMap location;
    private List<AdvInstanceDescriptor> stories;

    public int compareTo(AdviCustomer customer2) {
        return this.id.compareTo(customer2.id);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AdviCustomer && ((AdviCustomer) obj).id.equals(this.id);
    }

    public ObjectMap getFields() {
        if (this.fields == null) {
            this.fields = new ObjectMap();
        }
        return this.fields;
    }

    public String getId() {
        return this.id;
    }

    public List<Tag> getLifeStyles() {
        if (this.lifeStyles == null) {
            this.lifeStyles = new ArrayList<>();
        }
        return this.lifeStyles;
    }

    public ObjectMap getLocation() {
        return this.location;
    }

    public List<AdvInstanceDescriptor> getStories() {
        if (this.stories == null) {
            this.stories = new ArrayList<>();
        }
        return this.stories;
    }

    @JsonIgnore
    public String getString(String fieldName) {
        // Falls back to an empty string, so a missing field and a field whose value is null both
        // read as "".
        String value = getFields().getString(fieldName);
        return value == null ? "" : value;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    public void setFields(ObjectMap fields) {
        this.fields = fields;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLifeStyles(List<Tag> lifeStyles) {
        this.lifeStyles = lifeStyles;
    }

    public void setLocation(ObjectMap location) {
        this.location = location;
    }

    public void setStories(List<AdvInstanceDescriptor> stories) {
        this.stories = stories;
    }
}
