/*
 * Implements ResourceHelper.ResourceListener with no members of its own, so it relies entirely on
 * what the interface itself provides.
 */
package com.alrivik.main;

import com.alrivik.ui.resource.ResourceHelper;

public final class NoOpResourceListener implements ResourceHelper.ResourceListener {
}
