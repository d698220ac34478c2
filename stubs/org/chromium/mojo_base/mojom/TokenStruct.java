// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo_base.mojom;

public class TokenStruct {
    public TokenStruct() {}
    public static org.chromium.mojo_base.mojom.TokenStruct decode(org.chromium.mojo.bindings.Decoder a0) { return null; }
}
