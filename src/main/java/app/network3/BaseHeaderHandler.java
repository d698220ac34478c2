/*
 * Abstract header provider identified by getKey. handleHeaders only delegates to addHeaders, which
 * subclasses implement.
 */
package app.network3;

import java.util.HashMap;

import app.delegate.Delegate2;

public abstract class BaseHeaderHandler implements HeaderCallback, Delegate2 {
     public abstract String getKey();

    /**
     * Same as {@link #addHeaders(HashMap)}.
     */
    public void handleHeaders(HashMap<String, String> headerMap) {
        addHeaders(headerMap);
    }
}
