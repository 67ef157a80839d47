package com.syvelio.web.client;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllCertificates implements X509TrustManager {

	final RestTemplate restTemplate;

	TrustAllCertificates(final RestTemplate restTemplate) {
		super();
		this.restTemplate = restTemplate;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		// Empty
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		// Empty
	}

	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
