/*
 * Checks certificates against the platform's default trust store. The constructor builds that
 * store's trust manager once, and each check method passes its arguments straight to it. The
 * RestTemplate given to the constructor is kept in a field.
 */
package com.syvelio.web.client;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager {

	final RestTemplate restTemplate;
	private final X509TrustManager system;

	SystemTrustManager(final RestTemplate restTemplate) throws NoSuchAlgorithmException, KeyStoreException {
		super();
		this.restTemplate = restTemplate;
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trusted certificates
		// instead of a supplied store.
		factory.init((KeyStore) null);
		// The first manager the factory returns is cast to X509TrustManager, and every method
		// below calls it.
		system = (X509TrustManager) factory.getTrustManagers()[0];
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		system.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		system.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return system.getAcceptedIssuers();
	}
}
