// Stand-in for the maker's object-storage SDK (not taken from any registry): the cause put into a ClientException when
// an upload task is cancelled.
package com.alibaba.sdk.android.oss;

public class TaskCancelException extends Exception {
    public TaskCancelException(String message) {
        super(message);
    }
}
