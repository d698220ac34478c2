// Stand-in for the embedded web engine's implementation class (not served by any registry): the startup code only preloads this class by name.
package com.uc.webkit.impl;

/** Referenced only by name, so that the startup code can preload the class; no member is called. */
public final class PreloadedImplClass {
    private PreloadedImplClass() {
    }
}
