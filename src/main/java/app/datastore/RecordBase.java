package app.datastore;

import tracking.BehaviorEvent;

public class RecordBase {
    /**
     * Null until set; the save methods return -2 while it is null.
     */
    public BehaviorEvent event = null;
}
