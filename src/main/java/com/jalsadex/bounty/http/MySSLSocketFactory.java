/*
 * Builds a TLS socket factory from one X.509 certificate read from an app asset and caches it in a
 * static field. getInstance(Context) creates it on the first call; getInstance() only returns the
 * field, so it gives null until the Context version has built a factory.
 */
package com.jalsadex.bounty.http;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class MySSLSocketFactory {
    private static SSLSocketFactory sSSLSocketFactory;
    private static final String KEY_STORE_CLIENT_PATH = "aerogarden.pfx";
    private static final String KEY_STORE_TRUST_PATH = "client.truststore";
    private static final String KEY_STORE_PASSWORD = "KEY_STORE_PASSWORD_PLACEHOLDER";
    private static final String KEY_STORE_TRUST_PASSWORD = "KEY_STORE_TRUST_PASSWORD_PLACEHOLDER";
    private static final String KEY_STORE_TYPE_BKS = "bks";
    private static final String KEY_STORE_TYPE_P12 = "PKCS12";

    /**
     * Synchronized on the class, so concurrent first calls build one factory; if creation fails,
     * null is stored and the next call tries again.
     */
    public static final synchronized SSLSocketFactory getInstance(Context context) {
        if (sSSLSocketFactory == null) {
            sSSLSocketFactory = createConfirmSSLSocketFactory(context);
        }
        return sSSLSocketFactory;
    }

    public static final synchronized SSLSocketFactory getInstance() {
        return sSSLSocketFactory;
    }

    // Trusts only the certificate bundled in the assets.
    private static SSLSocketFactory createConfirmSSLSocketFactory(Context context) {
        SSLSocketFactory factory = null;
        try {
            InputStream certificateInput = context.getResources().getAssets().open("aerogarden.cer");
            SSLContext sslContext = SSLContext.getInstance("TLS");

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) makes an empty keystore, so the trust store holds just the one entry
            // added next.
            keyStore.load(null);
            keyStore.setCertificateEntry("le-4445eeaa-0e73-4d62-b4e8-01c28450534a", CertificateFactory.getInstance("X.509").generateCertificate(certificateInput));

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // Null key managers mean no client certificate is offered; null randomness uses the
            // default source.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            factory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factory;
    }

}
