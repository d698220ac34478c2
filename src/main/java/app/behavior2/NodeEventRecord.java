/*
 * Saves an event as one row of dc_userBehavior_node, copying sixteen fixed keys of the event data
 * as text plus the save time, and returns the insert result, -2 without an event, or -3 when the
 * database cannot be opened.
 */
package app.behavior2;

import android.content.ContentValues;

public class NodeEventRecord extends RawEventRecord {

    @Override
    public long save() {
        if (event == null) {
            return -2L;
        }
        if (RawEventRecord.openDatabase() == null) {
            return -3L;
        }
        ContentValues values = new ContentValues();
        // Absent keys become empty strings, so every row has all sixteen columns set, and keys
        // outside this list are dropped.
        values.put("sessionId", toText(event.data.get("sessionId")));
        values.put("bizId", toText(event.data.get("bizId")));
        values.put("scene", toText(event.data.get("scene")));
        // createTime and updateTime come from the event data as text, while dc_create_time below
        // is the local save time in epoch milliseconds.
        values.put("createTime", toText(event.data.get("createTime")));
        values.put("updateTime", toText(event.data.get("updateTime")));
        values.put("userId", toText(event.data.get("userId")));
        values.put("actionType", toText(event.data.get("actionType")));
        values.put("actionName", toText(event.data.get("actionName")));
        values.put("actionDuration", toText(event.data.get("actionDuration")));
        values.put("actionArgs", toText(event.data.get("actionArgs")));
        values.put("bizArgs", toText(event.data.get("bizArgs")));
        values.put("isFirstEnter", toText(event.data.get("isFirstEnter")));
        values.put("fromScene", toText(event.data.get("fromScene")));
        values.put("toScene", toText(event.data.get("toScene")));
        values.put("dc_create_time", System.currentTimeMillis());
        values.put("reserve1", toText(event.data.get("reserve1")));
        values.put("reserve2", toText(event.data.get("reserve2")));
        return RawEventRecord.openDatabase().insert("dc_userBehavior_node", "", values, 0);
    }
}
