/*
 * Generic response envelope: a header code plus a body holding a code, a message and typed data.
 */
package com.taldebex.api.down;

public class BaseResponse<T> {
    public Body<T> body;
    public Header header;

    public class Body<T> {
        public int code;
        public String msg;
        public T data;
    }

    public class Header {
        public int code;
    }
}
