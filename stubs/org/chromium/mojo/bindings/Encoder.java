// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo.bindings;

public class Encoder {
    public static Object mEncoderState;
    public Encoder() {}
    public Encoder(Object a0) {}
    public void encode(String a0, int a1, boolean a2) { }
    public void encode(int a0, int a1) { }
    public void encode(int a0, int a1, boolean a2) { }
    public void encode(int a0, long a1) { }
    public void encode(org.chromium.mojo.bindings.DataHeader a0) { }
    public void encode(org.chromium.mojo.bindings.Struct a0, int a1, boolean a2) { }
    public void encodeNullPointer(int a0, boolean a1) { }
    public org.chromium.mojo.bindings.Encoder encoderForArray(int a0, int a1, int a2, int a3) { return null; }
}
