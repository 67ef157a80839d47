/*
 * Performs OAuth2 password-grant login and account signup on top of the inherited postForObject
 * call. Endpoint URLs and client credentials come from subclass hooks, read once in the
 * constructor and reused by every request. Signup posts form fields and reads a numeric code from
 * the JSON reply. On success it goes straight into a password grant, so a successful signup also
 * returns a login token.
 */
package com.syvelio.web.client.oauth2;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvelio.web.client.LinkedMultiValueMap;
import com.syvelio.web.client.MultiValueMap;
import com.syvelio.web.client.RestTemplate;
import com.syvelio.web.client.exception.UserAlreadyDefinedException;

import java.io.IOException;

public abstract class OAuth2RestTemplate extends RestTemplate {

    /**
     * Set only by the three-argument signup; the other overloads leave it unchanged, so it may be
     * null or hold the reply of an earlier call.
     */
    protected JsonNode mSignupResponse;
    /**
     * Comma-separated scope sent whenever a caller gives none.
     */
    protected final String mDefaultScope = "read,write,trust";

    protected final String mAccessTokenURL;
    protected final String mClientId;
    protected final String mClientSecret;
    protected final String mSignUpURL;

    /**
     * The four hooks are called here, once, and their results are kept in final fields, so a value
     * a subclass returns later is never used by a request.
     */
    public OAuth2RestTemplate(String token) {
        super(token);
        mAccessTokenURL = this.getAccessTokenURL();
        mClientId = this.getClientId();
        mClientSecret = this.getClientSecret();
        mSignUpURL = this.getSignUpURL();
    }

    protected abstract String getAccessTokenURL();

    protected abstract String getClientId();

    protected abstract String getClientSecret();

    protected abstract String getSignUpURL();

    /**
     * Make an OAuth2 password grant to login a user.
     */
    public OAuth2Token passwordAccessGrant(String username, String password) throws IOException {
        return passwordAccessGrant(username, password, mDefaultScope);
    }

    /**
     * Make an OAuth2 password grant to login a user with the given scope.
     */
    public OAuth2Token passwordAccessGrant(String username, String password, String scope) throws IOException {

        Log.d("OAUTH2", "Comeza a solicitar o token:");
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        // Client id and secret travel in the same form body as the user's credentials.
        params.add("grant_type", "password");
        params.add("client_id", mClientId);
        params.add("client_secret", mClientSecret);
        params.add("scope", scope);
        params.add("username", username);
        params.add("password", password);

        // The reply is decoded into an OAuth2Token map; getAccess_token reads the token from it.
        OAuth2Token token = this.postForToken(mAccessTokenURL, params);
        Log.d("OAUTH2", ":remata correctamente.");
        return token;

    }

    /**
     * Posts the params to the access token URL and returns the token properties as key/value.
     */
    private OAuth2Token postForToken(String accessTokenUrl, MultiValueMap<String, String> params) throws IOException {
        return this.postForObject(params, mAccessTokenURL, OAuth2Token.class);
    }

    public OAuth2Token postForSignup(
            String email,
            String playerName,
            String password) throws UserAlreadyDefinedException,
            IOException {

        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("email", email);
        params.add("playername", playerName);
        params.add("password", password);

        // The raw response is kept before the code is checked, so getSignupResponse returns it
        // even when this method returns null or throws.
        JsonNode result = this.postForObject(params, mSignUpURL, JsonNode.class);

        //Standard signup object
        mSignupResponse = result;

        // A reply with no code, or with a code other than 0 or 1, returns null rather than
        // throwing; for example {"code":2} gives null.
        if (result.has("code")) {
            int code = result.get("code").asInt();
            if (code == 0) {
                // The email, not the player name, is the user name for the follow-up grant.
                return passwordAccessGrant(email, password, mDefaultScope);
            }
            if (code == 1) {
                throw new UserAlreadyDefinedException(email);
            }
        }
        return null;
    }

    public JsonNode getSignupResponse() {
        return mSignupResponse;
    }

    /**
     * Delegates with the default scope, keeping the argument order username, password, email.
     */
    public OAuth2Token postForSignup(
            String username,
            String password,
            String email,
            int sex) throws UserAlreadyDefinedException,
            IOException {
        return postForSignup(username, password, email, mDefaultScope, sex);
    }

    public OAuth2Token postForSignup(
            String username,
            String password,
            String email,
            String scope,
            int sex) throws UserAlreadyDefinedException,
            IOException {

        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("username", username);
        params.add("password", password);
        params.add("email", email);
        params.add("sex", String.valueOf(sex));

        // Unlike the three-argument overload, this reply is not stored in mSignupResponse.
        JsonNode result = this.postForObject(params, mSignUpURL, JsonNode.class);
        if (result.has("code")) {
            int code = result.get("code").asInt();
            if (code == 0) {
                // Logs in with the email as user name and the caller's scope.
                return passwordAccessGrant(email, password, scope);
            }
            if (code == 1) {
                throw new UserAlreadyDefinedException(email);
            }
        }
        return null;

    }
}
