/*
 * Holds the values of one sync outcome, set once through the package-private constructor and
 * returned unchanged by the SyncResult getters; the items list is kept as the reference passed in.
 */
package com.uc.base.sync;

import java.util.List;

public class SyncResultImpl implements SyncResult {
    int result;
    int status;
    String message;
    List<SyncItem> items;

    SyncResultImpl(int result, int status, String message, List<SyncItem> items) {
        this.result = result;
        this.status = status;
        this.message = message;
        this.items = items;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public List<SyncItem> getItems() {
        return items;
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
