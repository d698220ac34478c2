// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo.bindings;

public class Decoder {
    public Decoder() {}
    public void decreaseStackDepth() { }
    public void increaseStackDepth() { }
    public org.chromium.mojo.bindings.DataHeader readAndValidateDataHeader(org.chromium.mojo.bindings.DataHeader[] a0) { return null; }
    public boolean readBoolean(int a0, int a1) { return false; }
    public org.chromium.mojo.bindings.DataHeader readDataHeaderForArray(int a0, long a1) { return null; }
    public void readDataHeaderForMap() { }
    public int readInt(int a0) { return 0; }
    public Object readInts(int a0, int a1) { return null; }
    public long readLong(int a0) { return 0L; }
    public org.chromium.mojo.bindings.Decoder readPointer(int a0, boolean a1) { return null; }
    public String readString(int a0, boolean a1) { return null; }
}
