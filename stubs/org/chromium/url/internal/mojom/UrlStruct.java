// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.url.internal.mojom;

public class UrlStruct extends org.chromium.mojo.bindings.Struct {
    public UrlStruct() {}
    public static org.chromium.url.internal.mojom.UrlStruct decode(org.chromium.mojo.bindings.Decoder a0) { return null; }
}
