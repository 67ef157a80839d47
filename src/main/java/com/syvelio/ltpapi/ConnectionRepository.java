/*
 * Builds one GraphAPI from a stored access token and shares it through a cached static instance.
 */
package com.syvelio.ltpapi;

import android.content.Context;
import android.util.Log;

import com.syvelio.web.client.ClientManager;

import java.security.GeneralSecurityException;

public class ConnectionRepository extends ClientManager implements IConstants{
	private GraphAPI graph;
	private static ConnectionRepository instance;
	public ConnectionRepository(Context ctx) {
		try {
			String accessToken = getAccessToken(ctx, "ltp-android-client");
			// A missing token and the "NO_TOKEN" marker both become null before the client is
			// built.
			if(accessToken==null || accessToken.equals("NO_TOKEN")){
				accessToken = null;
			}
			graph = new GraphAPI(accessToken);
		} catch (GeneralSecurityException e) {
			Log.e("SECURITY", "Error trusting certificate.");
			// Any certificate setup failure is logged and rethrown unchecked, so construction
			// never yields an instance without a client.
			throw new IllegalStateException(e);
		}
	}

	public static ConnectionRepository getInstance(Context app) {
		ConnectionRepository r = instance;
		// Only the first call builds the instance; later calls return it and ignore their Context.
		if(instance==null){
			r=new ConnectionRepository(app);
			
		}
		instance=r;
		return r;
	}

	public GraphAPI getWebapi() {
		return graph;
	}
}
