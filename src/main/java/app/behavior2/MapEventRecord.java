/*
 * Stores an event's data map as one row in a table named after its type and subtype, each key
 * becoming a column that holds the value's text; update writes the same columns to the rows
 * matching the where clause.
 */
package app.behavior2;

import android.content.ContentValues;

public class MapEventRecord extends RawEventRecord {

    // 动态表名，根据事件类型和子事件类型组合得到
    private String tableName() {
        // For type "page" and subtype "click" this gives dc_page_click; callers must have checked
        // that event is non-null.
        return "dc_" + event.type + "_" + event.subtype;
    }

    @Override
    public long save() {
        if (event == null) {
            return -2L;
        }
        if (RawEventRecord.openDatabase() == null) {
            return -3L;
        }
        ContentValues values = new ContentValues();
        for (String key : event.data.keySet()) {
            values.put(key, toText(event.data.get(key)));
        }
        return RawEventRecord.openDatabase().insert(tableName(), "", values, 0);
    }

    @Override
    public int update(String whereClause, String[] whereArgs) {
        // Every failed precondition returns -1, unlike the distinct codes in
        // RawEventRecord.update, and a null whereArgs is passed through.
        if (event == null || RawEventRecord.openDatabase() == null || whereClause == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        for (String key : event.data.keySet()) {
            values.put(key, toText(event.data.get(key)));
        }
        return RawEventRecord.openDatabase().update(tableName(), values, whereClause, whereArgs, 0);
    }
}
