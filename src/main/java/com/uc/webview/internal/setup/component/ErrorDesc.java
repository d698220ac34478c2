/*
 * Holds an error message, with null replaced by an empty string, plus an optional code in slot 0;
 * toString returns the message.
 */
package com.uc.webview.internal.setup.component;

public class ErrorDesc extends ParamsBase {
    public final String message;

    public ErrorDesc(String message, String str2) {
        if (message == null) {
            message = "";
        }
        this.message = message;
        if (str2 != null) {
            this.values[0] = str2;
        }
    }

    @Override
    public String toString() {
        return this.message;
    }
}
