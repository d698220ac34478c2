/*
 * Three fixed search codes, each mapped to a string that value() returns for callers.
 */
package com.alrivik.feature.searchweb.window;

public enum SearchCode {

    SIG_OPEN("sgi_open"),
    SWITCH_DISABLED("switch_disabled"),
    BLACK_LIST("black_list");

    private final String value;

    SearchCode(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
