/*
 * Supplies TLS sockets to the Apache HTTP client and sends their client and server certificate
 * checks to the platform's default trust manager. The constructor builds an SSLContext around a
 * trust manager that forwards each call unchanged to that platform manager. Both createSocket
 * overrides then take their sockets from that context instead of from the superclass.
 */
package com.evlevio.widget.image;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class PlatformTrustSocketFactory extends SSLSocketFactory {
	
	SSLContext sslContext;
	
    public PlatformTrustSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // The keystore passed here goes only to the superclass; sockets made by the two overrides
        // below are checked by the trust manager inside sslContext.
        super(truststore);

        sslContext = SSLContext.getInstance("TLS");

        // certificates are checked against the platform's default trust store
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        // Only the first manager the factory returns is used, and the cast expects it to be an
        // X509TrustManager.
        final X509TrustManager platformTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        TrustManager tm = new X509TrustManager() {
            @Override
			public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platformTrustManager.checkClientTrusted(chain, authType);
            }

            @Override
			public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platformTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
			public final X509Certificate[] getAcceptedIssuers() {
                return platformTrustManager.getAcceptedIssuers();
            }
        };

        // Passing null as the last argument makes the context use its default source of
        // randomness.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
	public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    	// Wraps an already connected socket in TLS for the given host and port; autoClose decides
    	// whether closing the TLS socket also closes the wrapped one.
    	return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
