/*
 * Keeps one lazily opened DaiDatabase that all record classes share, and writes an event to dc_raw
 * as type, subtype, collect time, the data map serialized to JSON, and the save time. Subclasses
 * call openDatabase before each write, and a null result means the store is unavailable.
 */
package app.behavior2;

import android.content.ContentValues;

import app.datacollect.DataCollector;

import com.alibaba.fastjson.JSON;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.internal.database.DaiDatabase;

public class RawEventRecord extends BehaviorRecord {

    /**
     * Cached once a DaiDatabase is obtained; while it is null, each openDatabase call retries the
     * initialization.
     */
    public static DaiDatabase database = null;

    // 打开数据库
    public static DaiDatabase openDatabase() {
        if (database != null) {
            return database;
        }
        try {
            // Config init runs before the base library load; a load result other than 1 returns
            // null without caching anything, and any exception leaves database null.
            com.tmall.android.dai.internal.config.DaiConfig.getInstance().init(DataCollector.getInstance().getContext());
            if (DAI.loadBaseLib() != 1) { // 基础库加载失败时不可用
                return null;
            }
            database = DaiDatabase.getInstance();
        } catch (Exception ignored) {
        }
        return database;
    }

    @Override
    public long save() {
        if (event == null) {
            return -2L;
        }
        if (openDatabase() == null) {
            return -3L;
        }
        ContentValues values = new ContentValues();
        values.put("type", event.type);
        values.put("subtype", event.subtype);
        values.put("collect_time", event.collectTime);
        values.put("data", JSON.toJSONString(event.data));
        values.put("create_time", System.currentTimeMillis());
        return openDatabase().insert("dc_raw", "", values, 0);
    }

    // 按条件更新数据
    public int update(String whereClause, String[] whereArgs) {
        // The checks run in this order, so a null event reports -2 even when the where clause is
        // also null.
        if (event == null) {
            return -2;
        }
        if (openDatabase() == null) {
            return -3;
        }
        if (whereClause == null) {
            return -4;
        }
        if (whereArgs == null) {
            return -5;
        }
        ContentValues values = new ContentValues();
        values.put("type", event.type);
        values.put("subtype", event.subtype);
        values.put("collect_time", event.collectTime);
        values.put("data", JSON.toJSONString(event.data));
        values.put("create_time", System.currentTimeMillis());
        return openDatabase().update("dc_raw", values, whereClause, whereArgs, 0);
    }
}
