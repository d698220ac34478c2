/*
 * Implements HostListener without overrides, relying wholly on the interface's default methods.
 */
package com.alrivik.base.kmp;

import kmphost.HostListener;

public final class EmptyListener implements HostListener {
}
