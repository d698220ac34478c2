// Stand-in for the maker's cross-platform UI runtime (weex, not taken from any registry): a script callback.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
