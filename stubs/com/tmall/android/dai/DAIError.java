// Stand-in for the maker's on-device data SDK (not taken from any registry): an error it reports, with its code.
package com.tmall.android.dai;

public class DAIError extends Exception {
    public int errorCode;

    public DAIError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
