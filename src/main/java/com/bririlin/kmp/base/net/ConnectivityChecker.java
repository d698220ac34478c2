/*
 * Contract for asking whether a network connection is currently available.
 */
package com.bririlin.kmp.base.net;

public interface ConnectivityChecker {
    boolean isConnected();
}
