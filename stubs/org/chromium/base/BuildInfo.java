// Stand-in for the web engine's build flags (the maker's forked browser core, not served by any registry):
// the engine this program runs on is the platform WebView, built without a GPU inside the renderer.
package org.chromium.base;

public class BuildInfo {
    /** Whether the engine was built to run its GPU work inside the renderer process. */
    public static boolean inRendererGpu = false;

    public static boolean enableInRendererGpu() {
        return inRendererGpu;
    }
}
