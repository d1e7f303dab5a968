/*
 * Builds an SSLContext for TLS and returns its socket factory together with the exact trust
 * manager the context was initialised with, so callers get a matching pair from one setup. Any
 * checked security failure along the way is rethrown unchecked.
 */
package com.alvalin.tools.base.network.json;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the TLS setup of the HTTP client. A null trust manager means the platform's own trusted
 * certificates; null key managers mean no client certificate.
 */
public class SslUtils {

    /**
     * Keeps the factory and the trust manager behind it side by side, so the two always describe
     * the same setup.
     */
    public static class SslConfig {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SslConfig getSslSocketFactory(KeyManager[] keyManagers, X509TrustManager trustManager) {
        try {
            if (trustManager == null) {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trust store.
                factory.init((KeyStore) null);
                trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the context use its default source of randomness.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SslConfig config = new SslConfig();
            config.sslSocketFactory = sslContext.getSocketFactory();
            config.trustManager = trustManager;
            return config;
        } catch (GeneralSecurityException e) {
            // Wrapping lets callers build the config without handling GeneralSecurityException.
            throw new IllegalStateException(e);
        }
    }
}
