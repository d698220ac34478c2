/*
 * Singleton connectivity checker that forwards every isConnected query to the net service fetched
 * once from HttpServiceLocator when the instance is built.
 */
package com.bririlin.kmp.base.net;

import org.jetbrains.annotations.NotNull;

public final class NetworkMonitor implements ConnectivityChecker {
	@NotNull
	public static final NetworkMonitor INSTANCE = new NetworkMonitor();
	
	private final ConnectivityChecker connectivity = HttpServiceLocator.getNetService();
	
	private NetworkMonitor() {
	}

	@Override
	public boolean isConnected() {
		return this.connectivity.isConnected();
	}
}
