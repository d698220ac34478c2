/*
 * Saves an event as one row of dc_userBehavior_edge, returning the insert result, -2 without an
 * event, or -3 when the database cannot be opened; update is inherited from MapEventRecord, so it
 * writes to the type and subtype table instead.
 */
package app.behavior2;

import android.content.ContentValues;

public class EdgeEventRecord extends MapEventRecord {

    @Override
    public long save() {
        if (event == null) {
            return -2L;
        }
        if (RawEventRecord.openDatabase() == null) {
            return -3L;
        }
        ContentValues values = new ContentValues();
        // Each of the seven fixed keys is copied as text, and a key missing from the data is
        // stored as an empty string rather than skipped.
        values.put("leftNode", toText(event.data.get("leftNode")));
        values.put("rightNode", toText(event.data.get("rightNode")));
        values.put("leftActionType", toText(event.data.get("leftActionType")));
        values.put("leftActionName", toText(event.data.get("leftActionName")));
        values.put("rightActionType", toText(event.data.get("rightActionType")));
        values.put("rightActionName", toText(event.data.get("rightActionName")));
        values.put("args", toText(event.data.get("args")));
        values.put("dc_create_time", System.currentTimeMillis());
        return RawEventRecord.openDatabase().insert("dc_userBehavior_edge", "", values, 0);
    }
}
