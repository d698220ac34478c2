package syncdata;

import java.util.List;

import syncbiz.SyncRecord;

/**
 * The end of one sync round of a business: the server's result and status codes, its message and
 * the items it answered.
 */
public class SyncResult {
    private final int result;
    private final int status;
    private final String message;
    private final List<SyncRecord> items;

    public SyncResult(int result, int status, String message, List<SyncRecord> items) {
        this.result = result;
        this.status = status;
        this.message = message;
        this.items = items;
    }

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SyncRecord> getItems() {
        return items;
    }
}
