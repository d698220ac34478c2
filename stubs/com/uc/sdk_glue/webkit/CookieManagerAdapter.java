// Stand-in for the web engine glue's cookie-manager adapter (not served by any registry): the startup code only preloads this class by name.
package com.uc.sdk_glue.webkit;

/** Referenced only by name, so that the startup code can preload the class; no member is called. */
public final class CookieManagerAdapter {
    private CookieManagerAdapter() {
    }
}
