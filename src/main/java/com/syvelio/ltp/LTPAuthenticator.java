/*
 * Account authenticator that hands out access tokens for the app's accounts. addAccount, and a
 * token request that cannot be met, both answer with an intent to LoginSignupActivity.
 * getAuthToken first returns a token cached by AccountManager; otherwise it tries a password grant
 * through the application's GraphAPI, saves the new token, loads the profile and stores the player
 * in the DAO. The constructor casts the application context to LTPApplication, since the graph
 * client and DAO come from it.
 */
package com.syvelio.ltp;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.ConnectionRepository;
import com.syvelio.ltpapi.GraphAPI;
import com.syvelio.web.client.oauth2.OAuth2Token;

import java.io.IOException;

public class LTPAuthenticator extends AbstractAccountAuthenticator {
	private final Context mContext;
	private final LTPApplication mApp;

    // Simple constructor
    public LTPAuthenticator(Context context) {
        super(context);
        mContext = context;
        mApp = (LTPApplication)this.mContext.getApplicationContext();
    }
    
    /**
     * Reads json.data.fields[fieldName] as text and returns null when data, fields or the field is
     * absent.
     */
    private String extractField(JsonNode json, String fieldName) {
    		JsonNode data = json.get("data");
    		if( data != null ) {
    			JsonNode fields = data.get("fields");
    			if( fields != null && fields.has(fieldName) ) {
    				return fields.get(fieldName).asText();
    			}
    		}

    		return null;
    }
    
	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType, String[] requiredFeatures,
			Bundle options) {
        // Include the AccountAuthenticatorResponse
        Intent intent = new Intent(mContext, LoginSignupActivity.class).putExtra(IAuthConstants.ACCOUNT_TYPE, accountType).putExtra(IAuthConstants.TOKEN_TYPE, authTokenType).putExtra(IAuthConstants.IS_NEW_ACCOUNT, true).putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        // No account is created here: the bundle carries only the login intent, flagged as a new
        // account, with the response attached.
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
	}

    @Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType) {
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
        AccountManager accountManager = AccountManager.get(mContext);
        // peekAuthToken reads only the AccountManager cache, so an empty result leads to the
        // network retry below.
        String authToken = accountManager.peekAuthToken(account, authTokenType);
        String playerName = accountManager.getUserData(account, IAuthConstants.PLAYERNAME_DATA);
        // Lets give another try to authenticate the user
        if (TextUtils.isEmpty(authToken)) {
        		final GraphAPI graph = mApp.getGraph();
        		if( graph != null ) {
	   			 // The retry uses the stored password and is skipped when the application has no
	   			 // graph client.
	   			 final String password = accountManager.getPassword(account);
	   			 try {
	   				 OAuth2Token accessGrant = graph.passwordAccessGrant(account.name, password);
	   				 authToken = accessGrant.getAccess_token();
	   				 // The token is saved and set on the graph before the profile call, so if only
	   				 // the profile request fails the token is still returned below, with the
	   				 // player name stored on the account.
	   				 ConnectionRepository.saveAccessToken(mContext, "ltp-android-client", authToken);
	   				 graph.setToken(authToken);
	   				 JsonNode json = graph.getTestOps().getProfileInfo();
	   				 playerName = extractField(json, "playername");
	   				 // A missing since field gives null, and Long.valueOf(null) throws
	   				 // NumberFormatException, which the catch below also takes.
	   				 String since = extractField(json, "since");
	   				 
	   				 // since must be decimal text that fits in a long, or the player is not stored.
	   				 mApp.getDAO().setPlayer(playerName, Long.valueOf(since));
	   			 } catch(final IOException | NumberFormatException ex) {
	   				 // Both failures are only printed; the outcome is decided by whether authToken
	   				 // was set.
	   				 ex.printStackTrace();
	   			 }
        		}
        }
        final Bundle result;

        // If we get an authToken - we return it
        if (!TextUtils.isEmpty(authToken)) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            result.putString(IAuthConstants.PLAYERNAME_DATA, playerName);
            // playerName is the account's stored one unless the profile above gave it anew.
            accountManager.setUserData(account, IAuthConstants.PLAYERNAME_DATA, playerName);
        }
        // Otherwise re-prompt the user for their credentials with an
        // intent to display our LoginSignupActivity panel.
        else {
            // No token: the intent carries the account name and type along with the response.
            Intent intent = new Intent(mContext, LoginSignupActivity.class).putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            .putExtra(IAuthConstants.ACCOUNT_TYPE, account.type).putExtra(IAuthConstants.TOKEN_TYPE, authTokenType).putExtra(IAuthConstants.ACCOUNT_NAME, account.name);
            result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
        return mContext.getString(R.string.auth_label);
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // Reports false for every feature list, including an empty one.
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);

        return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		return null;
	}
}
