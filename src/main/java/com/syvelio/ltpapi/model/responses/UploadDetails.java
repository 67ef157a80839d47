/*
 * Holds an upload's id and the resource it became. It is filled by Jackson from JSON and also
 * passed between Android components as a Parcelable. writeToParcel writes the id and then the
 * resource, and CREATOR reads them back in that same order, so changing the order on one side only
 * would read each field from the wrong slot.
 */
package com.syvelio.ltpapi.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A picture upload: prepared first (the id), then posted (the resource it became).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadDetails implements Parcelable {
    public static final Creator<UploadDetails> CREATOR = new Creator<UploadDetails>() {
        @Override
        public UploadDetails createFromParcel(Parcel in) {
            UploadDetails details = new UploadDetails();
            details.id = in.readString();
            // The nested Parcelable needs its own class's loader to be rebuilt.
            details.res = in.readParcelable(ResourceUpload.class.getClassLoader());
            return details;
        }

        @Override
        public UploadDetails[] newArray(int size) {
            return new UploadDetails[size];
        }
    };
    private String id;
    private ResourceUpload res;

    public int describeContents() {
        return 0;
    }

    public String getId() {
        return this.id;
    }

    public ResourceUpload getRes() {
        return this.res;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRes(ResourceUpload res) {
        this.res = res;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeParcelable(this.res, flags);
    }
}
