/*
 * Wraps the platform's default X509 trust manager, built for an ASRWebSocketClient, and hands
 * every client and server check to it. When no default manager can be found, every check throws
 * CertificateException and no issuers are accepted.
 */
package com.alrivik.feature.asr;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class VerifyingTrustManager implements X509TrustManager {
    private final X509TrustManager systemTrustManager;

    VerifyingTrustManager(ASRRecordClient.ASRWebSocketClient client) {
        systemTrustManager = findSystemTrustManager();
    }

    // 取系统默认的证书校验器
    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore makes the factory use the system's default trusted
            // certificate store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    // The first X509 manager the factory offers is used.
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // 无可用校验器时拒绝所有证书
        }
        // Reached when the factory throws or offers no X509 manager, which leaves the checks below
        // rejecting every chain.
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No trust manager available");
        }
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No trust manager available");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null when there is no delegate.
        return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
