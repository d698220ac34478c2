// Stand-in for the web engine's launcher thread (not served by any registry): the startup code only preloads this class by name.
package org.chromium.content.browser;

/** Referenced only by name, so that the startup code can preload the class; no member is called. */
public final class LauncherThread {
    private LauncherThread() {
    }
}
