/*
 * Builds an Apache HTTP client whose connection manager sends https on port 443 through
 * PlatformTrustSocketFactory, so server certificates are checked by the platform's default trust
 * manager.
 */
package com.evlevio.widget.image;

import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An HttpClient whose https scheme uses PlatformTrustSocketFactory.
 */
final class HttpsClient extends DefaultHttpClient {

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		ClientConnectionManager manager = super.createClientConnectionManager();
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream gives an empty store; a KeyStore must be loaded before it
			// is used.
			trustStore.load(null, null);
			manager.getSchemeRegistry().register(new Scheme("https", new PlatformTrustSocketFactory(trustStore), 443));
		} catch (Exception e) {
			// The override cannot declare the checked exceptions of the keystore and TLS setup, so
			// they are rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return manager;
	}
}
