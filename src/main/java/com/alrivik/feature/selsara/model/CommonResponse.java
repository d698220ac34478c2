package com.alrivik.feature.selsara.model;

import java.io.Serializable;

/**
 * Common part of the service responses: a result code (0 for success) and a message. Subclasses add the data.
 */
public class CommonResponse implements Serializable {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
