/*
 * Collects the steps, image URLs, field map and instance id of one adventure package. Both sets
 * start as TreeSets, so they stay sorted: steps by location name, URLs alphabetically.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.ltpapi.model.ObjectMap;

import java.util.Set;
import java.util.TreeSet;

public class AdventurePackage {
    private Set<AdventurePackageStep> adventureSteps = new TreeSet<>();
    private String adviId;
    private ObjectMap fields;
    private Set<String> imgURLs = new TreeSet<>();

    /**
     * The TreeSet drops a step whose location name matches one already present, so the first step
     * for each name is kept.
     */
    public void addStep(AdventurePackageStep step) {
        getAdventureSteps().add(step);
    }

    public Set<AdventurePackageStep> getAdventureSteps() {
        return this.adventureSteps;
    }

    public String getAdviId() {
        return this.adviId;
    }

    public ObjectMap getFields() {
        return this.fields;
    }

    public Set<String> getImgURLs() {
        return this.imgURLs;
    }

    public void setAdventureSteps(Set<AdventurePackageStep> adventureSteps) {
        this.adventureSteps = adventureSteps;
    }

    public void setAdviId(String adviId) {
        this.adviId = adviId;
    }

    public void setFields(ObjectMap fields) {
        this.fields = fields;
    }

    public void setImgURLs(Set<String> imgURLs) {
        this.imgURLs = imgURLs;
    }
}
