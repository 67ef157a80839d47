/*
 * Holds a decoded token reply as a map and reads the access token from either of two keys.
 */
package com.syvelio.web.client.oauth2;

import java.util.HashMap;

/**
 * Response of OAuth2 access token request
 *
 */
public class OAuth2Token extends HashMap<String,Object> {

    public OAuth2Token() {
        super();
    }

    public String getAccess_token() {

        // "value" wins when both keys exist; neither gives null.
        Object access_token = this.get("value");
        if (access_token != null) {
            return access_token.toString();
        }
        access_token = this.get("access_token");
        return access_token != null ? access_token.toString() : null;
    }
}
