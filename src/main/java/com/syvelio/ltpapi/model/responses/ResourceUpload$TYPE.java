package com.syvelio.ltpapi.model.responses;

/**
 * Constant names are the parcel text, so renaming one changes what is written.
 */
public enum ResourceUpload$TYPE {
    PICTURE,
    VIDEO,
    SOUND
}
