// Stand-in for a vendor's offline speech SDK (iFlytek AIKit, not served by any registry): a started session, or the
// error code of a failed start.
package com.iflytek.aikit.core;

public class AiHandle {
    private final int code;
    private final int id;

    AiHandle(int code, int id) {
        this.code = code;
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
