/*
 * Implements HostCallback without overrides, relying wholly on the interface's default methods.
 */
package com.alrivik.base.kmp;

import kmphost.HostCallback;

public final class EmptyCallbackAdapter implements HostCallback {
}
