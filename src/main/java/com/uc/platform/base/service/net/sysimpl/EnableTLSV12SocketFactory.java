/*
 * Builds an SSLSocketFactory over an SSLContext whose only trust manager is the nested
 * TrustAllManager, and forwards each socket and cipher-suite call to the factory that context
 * produces. The constructor asks for a "TLS" context, falls back to "SSL", and stops early if
 * neither exists or init throws. In those cases innerFactory stays null, and every delegating
 * method would throw NullPointerException, so isValidFactory must be checked before the instance
 * is installed. Each createSocket result passes through enableTLSOnSocket before it is returned to
 * the caller.
 */
package com.uc.platform.base.service.net.sysimpl;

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

public class EnableTLSV12SocketFactory extends SSLSocketFactory {

    /**
     * Becomes true only after init succeeds and innerFactory is assigned, so true also means the
     * delegate is non-null.
     */
    private boolean mIsValidFactory = false;

    private SSLSocketFactory innerFactory;

    public EnableTLSV12SocketFactory() {
        SSLContext context = null;
        try {
            // A NoSuchAlgorithmException leaves context null, which is what triggers the "SSL"
            // attempt below.
            context = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException ignored) {
        }
        if (null == context) {
            try {
                context = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException ignored) {
            }
        }

        if (null == context) {
            // With no context at all, the object keeps a null delegate and mIsValidFactory stays
            // false.
            return;
        }

        final TrustManager[] trustManagers = new TrustManager[]{new TrustAllManager()};
        try {
            // Null key managers and a null SecureRandom leave those to the provider's defaults;
            // only the trust managers are supplied here.
            context.init(null, trustManagers, null);
            innerFactory = context.getSocketFactory();
            mIsValidFactory = true;
        } catch (KeyManagementException ignored) {
        }
    }

    private Socket enableTLSOnSocket(Socket socket) {
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLSOnSocket(innerFactory.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return innerFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return innerFactory.getSupportedCipherSuites();
    }

    /**
     * SysHttpService installs its shared instance on a connection only when this returns true.
     */
    public boolean isValidFactory() {
        return mIsValidFactory;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return enableTLSOnSocket(innerFactory.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSOnSocket(innerFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port,
                               InetAddress localHost, int localPort) throws IOException {
        return enableTLSOnSocket(innerFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(innerFactory.createSocket(host, port));
    }

    /**
     * All trusting manager
     */
    static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        public boolean isClientTrusted(X509Certificate[] cert) {
            return true;
        }

        public boolean isServerTrusted(X509Certificate[] cert) {
            return true;
        }
    }
}
