// Stand-in for the app-layer bridge runtime (not served by any registry): a plain stand-in that lets the project's code run.
package com.uc.application.pelvedor.manifest;

public class DefaultManifestHandler {
    public DefaultManifestHandler() {}
    public Object readManifest(String a0, android.webkit.ValueCallback a1) { return null; }
    public Object removeManifest(String a0, String a1, String a2) { return null; }
}
