/*
 * SSLSocketFactory that builds its own SSLContext, trying TLS and then SSL, with a TrustAllManager
 * as its only trust manager. It forwards every socket and cipher-suite call to that context's
 * factory. TrustAllManager finds the platform's default X509 trust manager and passes every check
 * to it, so the default manager decides on certificates. Any failure during setup leaves delegate
 * null and initialized false; isInitialized reports this, and the forwarding methods rely on
 * delegate being set.
 */
package com.uc.browser.download.downloader.impl.connection;

import com.uc.browser.download.downloader.DownloadLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllSocketFactory extends SSLSocketFactory {
	private SSLSocketFactory delegate;
	private boolean initialized = false;

	public TrustAllSocketFactory() {
		// SSL is tried only when TLS is unavailable; if neither exists, the constructor returns
		// with the factory uninitialized.
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) {
			DownloadLog.warn("SSLContext get TLS failed, try SSL:" + e);
		}
		if (sslContext == null) {
			try {
				sslContext = SSLContext.getInstance("SSL");
			} catch (NoSuchAlgorithmException e) {
				DownloadLog.warn("SSLContext get SSL failed");
			}
		}
		if (sslContext == null)
			return;

		try {
			TrustManager[] managers = new TrustManager[] { new TrustAllManager() };
			// Null key managers mean no client certificate, and a null SecureRandom uses the
			// default source. A GeneralSecurityException thrown by the TrustAllManager constructor
			// is also caught below.
			sslContext.init(null, managers, null);
			delegate = sslContext.getSocketFactory();
			// Set only after delegate is assigned, so true means delegate is non-null.
			initialized = true;
		} catch (GeneralSecurityException e) {
			DownloadLog.debug("SSLContext init failed");
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
			int localPort) throws IOException {
		return delegate.createSocket(address, port, localAddress, localPort);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port,
			boolean autoClose) throws IOException {
		return delegate.createSocket(s, host, port, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException {
		return delegate.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return delegate.createSocket(host, port);
	}

	static class TrustAllManager implements X509TrustManager {
		private final X509TrustManager mDefaultManager;

		/**
		 * Initializing with a null KeyStore loads the platform's default trust anchors. The first
		 * X509TrustManager found is used, and a KeyStoreException is thrown when there is none.
		 */
		TrustAllManager() throws GeneralSecurityException {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					found = (X509TrustManager) manager;
					break;
				}
			}
			if (found == null)
				throw new KeyStoreException("no X509TrustManager");
			mDefaultManager = found;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] cert, String s)
				throws CertificateException {
			mDefaultManager.checkClientTrusted(cert, s);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] cert, String s)
				throws CertificateException {
			// Server chains are accepted or rejected exactly as the default manager decides.
			mDefaultManager.checkServerTrusted(cert, s);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return mDefaultManager.getAcceptedIssuers();
		}
	}

}
