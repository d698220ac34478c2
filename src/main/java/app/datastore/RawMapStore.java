/*
 * Stores an event as a row of a table named from its type and subtype, with each key of the
 * event's data map as a column.
 */
package app.datastore;

import android.content.ContentValues;

import java.util.Iterator;

/**
 * 使用map作为数据源的存储实现
 *
 *
 */
public class RawMapStore extends RawDataStore {

    @Override
    public long save() {
        if (event == null) {
            return -2L;
        }

        if (getDatabase() == null) {
            return -3L;
        }

        ContentValues values = new ContentValues();
        // Null values are stored as empty strings rather than skipped.
        Iterator<String> it = event.data.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object v = event.data.get(key);
            String value = "";
            if (v != null) {
                value = v.toString();
            }

            values.put(key, value);
        }

        // For type "page" and subtype "click", the table is dc_page_click.
        return getDatabase().insert2("dc_" + event.type + "_" + event.subtype, "", values, 0);
    }

    @Override
    public long saveFallback() {
        if (event != null) {
            // 仅触发数据库初始化
            getDatabase();
        }

        return -1L;
    }
}
