/*
 * Keeps one process-wide factory that fits HTTPS connections with a socket factory built over an
 * empty BKS keystore and the default hostname verifier.
 */
package com.syvelio.web.client.ssl;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Prepares HttpsURLConnections with an SSLSocketFactory backed by
 * additional keystores.
 *
 */
public class AdditionalCertRequestFactory {

    private SSLSocketFactory mFactory;

    private static AdditionalCertRequestFactory instance;

    /**
     * Returns null until create() runs; each create() replaces the previous instance.
     */
    public static AdditionalCertRequestFactory getInstance() {
        return instance;
    }

    public static void create() {
        instance = new AdditionalCertRequestFactory();
    }

    protected AdditionalCertRequestFactory() {

    }

    /**
     * Creates an SSLSocketFactory for HTTPS
     */
    protected SSLSocketFactory createAdditionalCertsSSLSocketFactory() {
        try {
            final KeyStore ks = KeyStore.getInstance("BKS");
            // Loading with a null stream yields an empty keystore; a missing BKS provider or any
            // other failure is rethrown as an unchecked RuntimeException.
            ks.load(null, null);
            return new AdditionalKeystoresSSLSocketFactory(ks);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Add some custom configuration to our SSL.
     */
    public void doPrepareConnection(HttpsURLConnection connection) {

        // A new socket factory is built on every call and overwrites mFactory, so the field holds
        // only the last one.
        mFactory = createAdditionalCertsSSLSocketFactory();
        connection.setSSLSocketFactory(mFactory);
        connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }
}
