package com.syvelio.ltpapi.model.responses;

/**
 * Constant names are the text Jackson reads and writes by default.
 */
public enum SharedLink$NETWORK {
    FACEBOOK,
    TWITTER,
    GOOGLE_PLUS
}
