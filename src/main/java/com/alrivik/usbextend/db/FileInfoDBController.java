package com.alrivik.usbextend.db;

import android.content.Context;
import android.database.Cursor;

import com.alrivik.usbextend.UsbLogger;
import com.alrivik.usbextend.model.DeviceProtocol;
import com.alrivik.usbextend.model.FileType;

import entity.UsbFileEntry;
import storage.UsbFileDatabase;

import java.util.ArrayList;
import java.util.List;

public class FileInfoDBController extends AbsDBController implements UsbFileDatabase {
    public FileInfoDBController(Context context) {
        super(context);
    }

    /**
     * Never returns null; query failures are logged and yield whatever rows were read so far.
     */
    public List<UsbFileEntry> queryFiles(String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        List<UsbFileEntry> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("file_information", new String[]{"file_id", "file_name", "file_path", "file_size", "file_type", "file_date_modified", "device_id", "device_protocol"}, selection, selectionArgs, groupBy, null, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // getColumnIndex returns -1 for an absent column, which the getter rejects and
                    // the catch absorbs.
                    result.add(new UsbFileEntry(cursor.getString(cursor.getColumnIndex("file_id")), cursor.getString(cursor.getColumnIndex("file_name")), cursor.getString(cursor.getColumnIndex("file_path")), cursor.getLong(cursor.getColumnIndex("file_size")), FileType.Companion.fromName(cursor.getString(cursor.getColumnIndex("file_type"))), cursor.getLong(cursor.getColumnIndex("file_date_modified")), cursor.getString(cursor.getColumnIndex("device_id")), DeviceProtocol.Companion.fromName(cursor.getString(cursor.getColumnIndex("device_protocol"))), null));
                }
            }
        } catch (Exception e) {
            UsbLogger.log("query: " + e.getLocalizedMessage());
        } finally {
            // Closed in finally so a mid-read exception does not leak the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
