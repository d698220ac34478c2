// Stand-in for the maker's user-plan SDK (not taken from any registry): a failure while comparing two lists.
package com.taobao.android.upp.diff.exception;

public class DiffException extends Exception {
    public DiffException() {
    }

    public DiffException(String message) {
        super(message);
    }
}
