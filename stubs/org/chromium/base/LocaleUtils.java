// Stand-in for the web engine's locale helper (not served by any registry): the startup code only preloads this class by name.
package org.chromium.base;

/** Referenced only by name, so that the startup code can preload the class; no member is called. */
public final class LocaleUtils {
    private LocaleUtils() {
    }
}
