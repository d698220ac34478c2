package com.alrivik.business.channel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Reads the install referrer that the Huawei AppGallery keeps for this package (its common-data content
 * provider). Returns null when the store is absent or has no record.
 */
public final class HuaweiChannelInfoHelper {
    private static final String TAG = "HuaweiChannelInfoHelper";
    private static final Uri REFERRER_URI = Uri.parse("content://com.huawei.appmarket.commondata/item/5");

    /** What the store recorded about this install; times are the store's millisecond strings. */
    public static final class ChannelInfo {
        public String referrerEx;
        public String enterAGTime;
        public String installedFinishTime;
        public String traceId;
        public String startDownloadTime;
    }

    private HuaweiChannelInfoHelper() {
    }

    public static ChannelInfo queryChannelInfo(Context context) {
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(REFERRER_URI, null, null,
                    new String[]{context.getPackageName()}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            ChannelInfo info = new ChannelInfo();
            int columns = cursor.getColumnCount();
            info.referrerEx = columns > 0 ? cursor.getString(0) : null;
            info.enterAGTime = columns > 1 ? cursor.getString(1) : null;
            info.installedFinishTime = columns > 2 ? cursor.getString(2) : null;
            info.traceId = columns > 3 ? cursor.getString(3) : null;
            info.startDownloadTime = columns > 4 ? cursor.getString(4) : null;
            return info;
        } catch (Throwable t) {
            Log.w(TAG, "queryChannelInfo failed", t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
