// Stand-in for the maker's cross-process call library (not taken from any registry): names the remote object a call
// targets, stamped with its creation time.
package com.taobao.aipc.core.wrapper;

public class ObjectWrapper {
    private final String className;
    private final String timeStamp;

    public ObjectWrapper(Class<?> clazz) {
        this.className = clazz.getName();
        this.timeStamp = String.valueOf(System.nanoTime());
    }

    public String getName() {
        return className;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
