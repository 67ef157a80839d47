/*
 * Produces TLS sockets whose server certificates are accepted if either the platform's default
 * trust store or one given keystore validates them. The constructor builds a trust manager for
 * each store and wraps them in one anonymous X509TrustManager. It then initialises a TLS
 * SSLContext with that manager and keeps the context's socket factory. Every cipher-suite query
 * and socket creation is handed to that kept factory, so the combined trust check applies to all
 * of them.
 */
package com.syvelio.web.client.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * An SSLSocketFactory that trusts the system's certificates and, beside them, those of the given
 * keystore.
 */
public class AdditionalKeystoresSSLSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory mDelegate;

    public AdditionalKeystoresSSLSocketFactory(KeyStore keyStore) throws GeneralSecurityException {
        // A null keystore gives the manager for the platform's default trusted certificates.
        final X509TrustManager system = trustManager(null);
        final X509TrustManager additional = trustManager(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // The null key managers mean no client certificate is offered, and the null SecureRandom
        // leaves the context to use its default source.
        context.init(null, new TrustManager[] { new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Client chains are checked only against the platform's store; the extra keystore
                // plays no part here.
                system.checkClientTrusted(chain, authType);
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // The platform's store is tried first, and the extra keystore is tried only when
                // that check throws. If the keystore also rejects the chain, its exception reaches
                // the caller and the first one is dropped.
                try {
                    system.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    additional.checkServerTrusted(chain, authType);
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                // Only the platform's issuers are reported, even though chains from the extra
                // keystore are still accepted by checkServerTrusted.
                return system.getAcceptedIssuers();
            }
        } }, null);
        // Every overridden method below calls this factory, so all sockets come from the context
        // set up above.
        mDelegate = context.getSocketFactory();
    }

    /**
     * Shared by both trust stores; the first manager of the default algorithm is cast to
     * X509TrustManager.
     */
    private static X509TrustManager trustManager(KeyStore keyStore) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return mDelegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return mDelegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return mDelegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return mDelegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return mDelegate.createSocket(address, port, localAddress, localPort);
    }
}
