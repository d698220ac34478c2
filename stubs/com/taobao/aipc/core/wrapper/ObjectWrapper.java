// Stand-in for the maker's cross-process call library (not taken from any registry): names the remote object a call
// targets, stamped with its creation time.
package com.taobao.aipc.core.wrapper;

public class ObjectWrapper {
    private final String className;
    private final long timeStamp;

    public ObjectWrapper(Class<?> clazz) {
        this.className = clazz.getName();
        this.timeStamp = System.nanoTime();
    }

    public String getName() {
        return className;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
