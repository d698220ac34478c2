/*
 * Builds an SSL socket factory whose trust manager accepts any certificate chain, and hands every
 * socket and cipher-suite call on to the factory of that SSLContext. The constructor asks for a
 * "TLS" context, tries "SSL" if that is unavailable, and initialises it with TrustAllManager.
 * Construction never throws: if no context is obtained or init fails, innerFactory stays null and
 * isValidFactory() reports false. Callers check that flag before installing the factory, because
 * the delegating methods use innerFactory directly.
 */
package com.uc.base.net.unet.fallback;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory that accepts every certificate, used for requests that ignore SSL errors.
 */
public class EnableTLSV12SocketFactory extends SSLSocketFactory {
    /**
     * Socket factory of the context built in the constructor; it stays null when construction
     * fails, and every override delegates to it.
     */
    private SSLSocketFactory innerFactory;
    /**
     * Set to true only after SSLContext.init succeeds and innerFactory has been assigned.
     */
    private boolean mIsValidFactory = false;

    /**
     * Trust manager whose check methods return without throwing, so any client or server chain
     * passes.
     */
    static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns null rather than an array of accepted issuers.
            return null;
        }

        /**
         * These two methods are not part of X509TrustManager and always return true.
         */
        public boolean isClientTrusted(X509Certificate[] cert) {
            return true;
        }

        public boolean isServerTrusted(X509Certificate[] cert) {
            return true;
        }

    }

    public EnableTLSV12SocketFactory() {
        SSLContext localSSLContext = null;
        try {
            // The exception is swallowed; a null context is the signal to try the "SSL" protocol
            // next.
            localSSLContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException1) {
        }

        // 再次尝试SSL
        if (localSSLContext == null) {
            try {
                // Second attempt with the "SSL" protocol name, reached only when "TLS" gave no
                // context.
                localSSLContext = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException localNoSuchAlgorithmException2) {
            }
        }
        // With no context at all, the factory is left invalid and innerFactory stays null.
        if (localSSLContext == null) {
            return;
        }
        // The single trust manager that replaces default certificate checking for this context.
        TrustManager[] x509TrustManagerArray = new TrustManager[]{new TrustAllManager()};
        try {
            // Null key managers and a null SecureRandom let the installed providers supply their
            // defaults, so only trust checking is replaced.
            localSSLContext.init(null, x509TrustManagerArray, null);
            this.innerFactory = localSSLContext.getSocketFactory();
            mIsValidFactory = true;
        } catch (KeyManagementException localKeyManagementException) {
        }
    }

    /**
     * Returns the socket unchanged; each createSocket override passes its result through here.
     */
    private Socket enableTLSOnSocket(Socket paramSocket) {
        return paramSocket;
    }

    @Override
    public Socket createSocket(InetAddress paramInetAddress1, int paramInt1, InetAddress paramInetAddress2, int paramInt2) throws IOException {
        return enableTLSOnSocket(this.innerFactory.createSocket(paramInetAddress1, paramInt1, paramInetAddress2, paramInt2));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.innerFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.innerFactory.getSupportedCipherSuites();
    }

    /**
     * FallbackHttpEngine checks this before calling setSSLSocketFactory, so an invalid instance is
     * never installed on a connection.
     */
    public boolean isValidFactory() {
        return mIsValidFactory;
    }

    @Override
    public Socket createSocket(Socket paramSocket, String paramString, int paramInt, boolean paramBoolean) throws IOException {
        // Layers TLS over an already connected socket for the given host and port; the boolean is
        // the autoClose flag of SSLSocketFactory.
        return enableTLSOnSocket(this.innerFactory.createSocket(paramSocket, paramString, paramInt, paramBoolean));
    }

    @Override
    public Socket createSocket(String paramString, int paramInt) throws IOException {
        return enableTLSOnSocket(this.innerFactory.createSocket(paramString, paramInt));
    }

    @Override
    public Socket createSocket(String paramString, int paramInt1, InetAddress paramInetAddress, int paramInt2) throws IOException {
        return enableTLSOnSocket(this.innerFactory.createSocket(paramString, paramInt1, paramInetAddress, paramInt2));
    }

    @Override
    public Socket createSocket(InetAddress paramInetAddress, int paramInt) throws IOException {
        return enableTLSOnSocket(this.innerFactory.createSocket(paramInetAddress, paramInt));
    }
}
