package syncbiz;

import com.alrivik.sync.model.AbsSyncItem;

/**
 * One item of a sync round as the server answered it: the synced item itself, the status the
 * server gave it and the server's detail text for that status.
 */
public class SyncRecord {
    private final AbsSyncItem data;
    private final int status;
    private final String detail;

    public SyncRecord(AbsSyncItem data, int status, String detail) {
        this.data = data;
        this.status = status;
        this.detail = detail;
    }

    public AbsSyncItem getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }
}
