/*
 * Wraps an instance id and a map of fields, and derives typed values from that map through keys in
 * IFields. Only fields and instanceId are bean properties for Jackson, because every derived
 * getter is marked JsonIgnore. Several derived getters substitute a default for an absent value,
 * and fields must be set before any of them or compareTo is called.
 */
package com.syvelio.ltpapi.model.responses;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.syvelio.ltpapi.model.IFields;
import com.syvelio.ltpapi.model.ObjectMap;

import java.util.ArrayList;
import java.util.List;

public class AdvInstanceDescriptor implements Comparable<AdvInstanceDescriptor> {
    private ObjectMap fields;
    private String instanceId;

    @Override
    public int compareTo(AdvInstanceDescriptor other) {
        // A missing title sorts before any title, and two missing titles compare as equal.
        String thisTitle = this.fields.getString(IFields.TITLE);
        String otherTitle = other.fields.getString(IFields.TITLE);
        if (thisTitle == null || otherTitle == null) {
            return thisTitle != null ? 1 : otherTitle != null ? -1 : 0;
        }
        return thisTitle.compareTo(otherTitle);
    }

    @JsonIgnore
    public String getAdventureName() {
        // Unlike getTitle, which reads the same key, this passes no default, so it can return null
        // where getTitle returns an empty string.
        return getFields().getString(IFields.TITLE);
    }

    @JsonIgnore
    public String getCustomCss() {
        return getFields().getString(IFields.CUSTOM_CSS);
    }

    @JsonIgnore
    public String getCustomerName() {
        return getFields().getString(IFields.ADVI_CUSTOMER_NAME, "");
    }

    @JsonIgnore
    public long getDateCreated() {
        // The key is checked first, so a descriptor without a creation date reports the fixed
        // constant instead of depending on getLong for a missing key.
        return getFields().containsKey(IFields.DATE_CREATED) ? getFields().getLong(IFields.DATE_CREATED) : 1392369300;
    }

    @JsonIgnore
    public String getDescriptionLarge() {
        return getFields().getString(IFields.DESCRIPTION_LARGE, "");
    }

    public ObjectMap getFields() {
        return this.fields;
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    @JsonIgnore
    public String getMainIcon() {
        return getFields().getString(IFields.ICON_MAIN);
    }

    @JsonIgnore
    public List<ObjectMap> getMainLocationsMap() {
        List<ObjectMap> mainLocationsMap = getFields().getObjectMaps(IFields.MAIN_LOCATIONS);
        // An absent list yields a new empty list that is not stored back, so adding to it leaves
        // fields unchanged.
        return mainLocationsMap == null ? new ArrayList<ObjectMap>() : mainLocationsMap;
    }

    @JsonIgnore
    public ObjectMap getPromoPicturesMap() {
        ObjectMap obj = this.fields.getObjectMap(IFields.ICON_PROMO);
        return obj == null ? new ObjectMap() : obj;
    }

    @JsonIgnore
    public List<ObjectMap> getTagsMap() {
        List<ObjectMap> tagsMap = getFields().getObjectMaps(IFields.TAGS);
        return tagsMap == null ? new ArrayList<ObjectMap>() : tagsMap;
    }

    @JsonIgnore
    public String getTitle() {
        return getFields().getString(IFields.TITLE, "");
    }

    public void setFields(ObjectMap fields) {
        this.fields = fields;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}
