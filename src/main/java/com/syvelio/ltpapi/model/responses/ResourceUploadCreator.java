/*
 * Rebuilds a ResourceUpload from a Parcel by reading its strings in the order writeToParcel wrote
 * them and assigning the package-private fields directly.
 */
package com.syvelio.ltpapi.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourceUploadCreator implements Parcelable.Creator<ResourceUpload> {
    ResourceUploadCreator() {
    }

    // Unknown or missing values fall back to PICTURE
    private ResourceUpload.TYPE fromString(String stringType) {
        // Comparing from the constant's side keeps a null input from throwing.
        if (ResourceUpload.TYPE.SOUND.toString().equals(stringType)) {
            return ResourceUpload.TYPE.SOUND;
        }
        if (ResourceUpload.TYPE.VIDEO.toString().equals(stringType)) {
            return ResourceUpload.TYPE.VIDEO;
        }
        return ResourceUpload.TYPE.PICTURE;
    }

    @Override
    public final ResourceUpload createFromParcel(Parcel in) {
        ResourceUpload upload = new ResourceUpload();
        // Reordering these reads without changing writeToParcel the same way would swap dataLink,
        // id and showcaseLink.
        upload.dataLink = in.readString();
        upload.id = in.readString();
        upload.showcaseLink = in.readString();
        upload.type = fromString(in.readString());
        return upload;
    }

    @Override
    public final ResourceUpload[] newArray(int size) {
        return new ResourceUpload[size];
    }
}
