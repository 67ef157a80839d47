/*
 * Describes an uploaded resource by id, a data link, a showcase link and a media type; it is read
 * by Jackson and can be flattened into an Android Parcel. writeToParcel writes four strings in a
 * fixed order that ResourceUploadCreator reads back in the same order.
 */
package com.syvelio.ltpapi.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceUpload implements Parcelable {
    public enum TYPE {
        PICTURE,
        VIDEO,
        SOUND
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<ResourceUpload> CREATOR = new ResourceUploadCreator();
    String dataLink;
    String id;
    String showcaseLink;
    TYPE type;

    public int describeContents() {
        return 0;
    }

    public String getDataLink() {
        return this.dataLink;
    }

    public String getId() {
        return this.id;
    }

    public String getShowcaseLink() {
        return this.showcaseLink;
    }

    public TYPE getType() {
        return this.type;
    }

    public void setDataLink(String dataLink) {
        this.dataLink = dataLink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShowcaseLink(String showcaseLink) {
        this.showcaseLink = showcaseLink;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.dataLink);
        parcel.writeString(this.id);
        parcel.writeString(this.showcaseLink);
        // type must be non-null here; its enum name is written so the creator can map it back.
        parcel.writeString(this.type.toString());
    }
}
