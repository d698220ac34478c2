// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo.bindings;

public class DataHeader {
    public int size;
    public int elementsOrVersion;
    public DataHeader() {}
    public DataHeader(int size, int elementsOrVersion) { this.size = size; this.elementsOrVersion = elementsOrVersion; }
}
