// Stand-in for the maker's cross-process call library (not taken from any registry): on the serving side, the place the
// objects created for callers are kept.
package com.taobao.aipc.utils;

public class ObjectCenter {
    private static final ObjectCenter INSTANCE = new ObjectCenter();

    public static ObjectCenter getInstance() {
        return INSTANCE;
    }
}
