package com.norveza.controller.ad.huichuan.utils;

/**
 * JSON text that {@link JsonUtils} could not map to or from its beans.
 */
public class JsonParseException extends Exception {
    public JsonParseException(String message) {
        super(message);
    }

    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
