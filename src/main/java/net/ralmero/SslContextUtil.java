/*
 * Builds a TLS SSLSocketFactory and returns it in an SslSocketConfig together with the
 * X509TrustManager it was initialised with. createSocketConfig asks loadKeyManagers and
 * loadTrustManagers for custom key and trust material. When neither yields any, it falls back to
 * the platform default trust store through loadSystemTrustManager. The public trustAllManager and
 * hostnameVerifier fields pass every check on to that default trust manager and to
 * HttpsURLConnection's default verifier. Nothing is cached, so each call reloads the default trust
 * store.
 */
package net.ralmero;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslContextUtil {
    /**
     * Forwards each check to the platform default trust manager, loaded afresh on each call, so a
     * chain the default trust store rejects throws CertificateException here too.
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            requireSystemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            requireSystemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports an empty issuer list rather than null when no default trust manager could be
            // loaded.
            X509TrustManager tm = loadSystemTrustManager();
            return tm != null ? tm.getAcceptedIssuers() : new X509Certificate[0];
        }
    };

    /**
     * Turns a missing default trust manager into a CertificateException, so the check methods
     * above fail instead of returning normally.
     */
    private static X509TrustManager requireSystemTrustManager() throws CertificateException {
        X509TrustManager tm = loadSystemTrustManager();
        if (tm == null) {
            throw new CertificateException("No system trust manager available");
        }
        return tm;
    }

    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is looked up at each call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier also changes what this field does.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public static SslSocketConfig createSocketConfig() {
        KeyManager[] keyManagers = null;
        SslSocketConfig config = new SslSocketConfig();
        try {
            // Both arguments are null, so loadKeyManagers returns null at once and the context
            // gets no explicit key managers.
            keyManagers = loadKeyManagers(null, null);
            // With no certificates passed, loadTrustManagers returns null, so the else branch
            // below supplies the platform default trust manager.
            TrustManager[] trustManagerArr = loadTrustManagers();
            X509TrustManager trustManager = null;
            if (trustManagerArr != null) {
                TrustManager[] managers = trustManagerArr;
                int length = managers.length;
                int i = 0;
                // Keeps the first X509TrustManager and ignores any later ones; trustManager stays
                // null if none matches.
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    TrustManager tm = managers[i];
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                    i++;
                }
            } else {
                trustManager = loadSystemTrustManager();
            }
            SSLContext sslCtx = SSLContext.getInstance("TLS");
            // The same trustManager instance goes into the context and into config.trustManager,
            // so the pair stays consistent; a null SecureRandom lets the provider use its default.
            sslCtx.init(keyManagers, new TrustManager[]{trustManager}, null);
            config.socketFactory = sslCtx.getSocketFactory();
            config.trustManager = trustManager;
            return config;
        } catch (NoSuchAlgorithmException e2) {
            // These failures are treated as impossible and rethrown unchecked, so callers handle
            // no checked exceptions.
            throw new AssertionError(e2);
        } catch (KeyManagementException e3) {
            throw new AssertionError(e3);
        }
    }

    // Trust manager backed by the platform's default trust store.
    private static X509TrustManager loadSystemTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform default trust store.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            // Any lookup failure yields null, as does a factory with no X509TrustManager, so
            // callers must handle null.
            return null;
        }
        return null;
    }

    private static KeyManager[] loadKeyManagers(InputStream in, String pass) {
        // Either argument missing means no client key material, and the method returns null rather
        // than throwing.
        if (in == null || pass == null) {
            return null;
        }
        try {
            // The store is read in BKS format, and the same password unlocks both the store and
            // its keys; any failure, such as a wrong password, returns null.
            KeyStore ks = KeyStore.getInstance("BKS");
            ks.load(in, pass.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass.toCharArray());
            return kmf.getKeyManagers();
        } catch (Exception e) {
            return null;
        }
    }

    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        // A null or empty varargs array means no custom trust anchors, and null tells the caller
        // to fall back.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            InputStream[] inputStreamArr = certificates;
            int index = 0;
            int i = 0;
            int length = inputStreamArr.length;
            while (i < length) {
                InputStream certificate = inputStreamArr[i];
                int index2 = index + 1;
                // Each alias is the stream's position as a string, so two streams become entries
                // "0" and "1". If parsing throws, the loop stops and the method returns null.
                keyStore.setCertificateEntry(Integer.toString(index), cf.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                    }
                }
                i++;
                index = index2;
            }
            // This factory trusts only the certificates added above, not the platform store.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            return tmf.getTrustManagers();
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Pairs a socket factory with the trust manager its context was initialised with.
     */
    public static class SslSocketConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
}
