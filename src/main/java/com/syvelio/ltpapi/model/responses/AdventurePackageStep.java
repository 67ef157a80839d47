/*
 * Holds one package step as text plus field and location maps. Ordering, equality, hashing and
 * toString all use only the location's "name" string, so location must be set and carry a name
 * before any of them is used.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.ltpapi.model.ObjectMap;

public class AdventurePackageStep implements Comparable<AdventurePackageStep> {
    private ObjectMap fields;
    private ObjectMap location;
    private String text;

    @Override
    public int compareTo(AdventurePackageStep stepB) {
        // Being consistent with equals, this makes sorted and hashed sets treat two steps at
        // locations both named, say, "Harbor" as one element.
        return this.location.getString("name").compareTo(stepB.getLocation().getString("name"));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AdventurePackageStep) {
            return this.location.getString("name").equals(((AdventurePackageStep) obj).getLocation().getString("name"));
        }
        return false;
    }

    public ObjectMap getFields() {
        return this.fields;
    }

    public ObjectMap getLocation() {
        return this.location;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public int hashCode() {
        return this.location.getString("name").hashCode();
    }

    public void setFields(ObjectMap fields) {
        this.fields = fields;
    }

    public void setLocation(ObjectMap location) {
        this.location = location;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return this.location.getString("name");
    }
}
