// Stand-in for the maker's user-plan SDK (not taken from any registry): the sync request's parameters could not be
// built.
package com.taobao.android.upp.syncconfig.config;

public class RequestParamsException extends Exception {
    public RequestParamsException(String message) {
        super(message);
    }
}
