/*
 * Mutable holder for a web resource error code and description. WebLoadState.setReceivedError
 * fills it, and clear() resets it to code 0 and an empty description when a new URL starts
 * loading. The setters return this for chaining.
 */
package com.uc.application.pelvedor.plugin;

public class ReceivedError {

    private int code;

    private String description;

    public ReceivedError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void clear() {
        code = 0;
        description = "";
    }

    public ReceivedError setCode(int code) {
        this.code = code;
        return this;
    }

    public ReceivedError setDescription(String description) {
        this.description = description;
        return this;
    }
}
