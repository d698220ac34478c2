package org.chromium.content.browser;

/**
 * A content-layer class the start-up loads ahead of use (see ClassPreloader); it has no members
 * anything calls.
 */
public final class ContentBrowserHelper {
    private ContentBrowserHelper() {
    }
}
