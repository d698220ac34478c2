/*
 * Pairs a JSON message with a long time value in a mutable holder, read and written only through
 * its getters and setters.
 */
package com.alrivik.feature.study.edit.task.data;

import java.io.Serializable;

import org.json.JSONObject;

public class CacheData implements Serializable {

    private JSONObject msg;
    /**
     * Stays 0 until setTime is called.
     */
    private long time;

    public JSONObject getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public void setMsg(JSONObject msg) {
        this.msg = msg;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
