/*
 * Holds the details of one adventure as a plain Jackson-mapped bean: identifiers, author,
 * category, a date, texts, an icon, a list of main-point maps, labeled promo images and share
 * info. Each getter and setter reads or assigns its field directly with no checks or copying, so a
 * list passed in is kept as the same instance. Unknown JSON properties are skipped rather than
 * failing the read, and the class is marked deprecated.
 */
package com.syvelio.ltpapi.model.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.syvelio.ltpapi.model.ObjectMap;

import java.util.List;

@Deprecated
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvDetails {
    private String advId;
    private String author;
    private String category;
    /**
     * A primitive long, so it reads as 0 when never set or absent from the JSON, while the object
     * fields stay null.
     */
    private long date;
    private String description;
    private String mainIcon;
    private List<ObjectMap> mainPoints;
    private List<LabeledImage> promoPictures;
    private AdvShareInfo share;
    private String title;

    public String getAdvId() {
        return this.advId;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getCategory() {
        return this.category;
    }

    public long getDate() {
        return this.date;
    }

    public String getDescription() {
        return this.description;
    }

    public String getMainIcon() {
        return this.mainIcon;
    }

    public List<ObjectMap> getMainPoints() {
        return this.mainPoints;
    }

    public List<LabeledImage> getPromoPictures() {
        return this.promoPictures;
    }

    public AdvShareInfo getShare() {
        return this.share;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMainIcon(String mainIcon) {
        this.mainIcon = mainIcon;
    }

    public void setMainPoints(List<ObjectMap> mainPoints) {
        this.mainPoints = mainPoints;
    }

    public void setPromoPictures(List<LabeledImage> promoPictures) {
        this.promoPictures = promoPictures;
    }

    public void setShare(AdvShareInfo share) {
        this.share = share;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
