// Stand-in for the maker's on-device data SDK (not taken from any registry): one user-track row (usertrack table).
package com.tmall.android.dai.internal.usertrack;

import android.database.Cursor;

import com.tmall.android.dai.internal.database.DataObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserTrackDO extends DataObject {
    private String pageName;
    private int eventId;
    private String arg1;
    private String arg2;
    private String arg3;
    private Map<String, String> args;
    private long auctionId;
    private long pageStayTime;
    private String sesionId;
    private long createTime;

    public UserTrackDO() {
    }

    public UserTrackDO(Cursor cursor) {
        id = getLong(cursor, "_id");
        pageName = getString(cursor, "page_name");
        eventId = (int) getLong(cursor, "event_id");
        arg1 = getString(cursor, "arg1");
        arg2 = getString(cursor, "arg2");
        arg3 = getString(cursor, "arg3");
        args = parseArgs(getString(cursor, "args"));
        auctionId = getLong(cursor, "auction_id");
        pageStayTime = getLong(cursor, "page_stay_time");
        createTime = getLong(cursor, "create_time");
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0;
    }

    private static Map<String, String> parseArgs(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getArg3() {
        return arg3;
    }

    public void setArg3(String arg3) {
        this.arg3 = arg3;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public void setArgs(Map<String, String> args) {
        this.args = args;
    }

    public long getAuctionId() {
        return auctionId;
    }

    public void setAuctionId(long auctionId) {
        this.auctionId = auctionId;
    }

    public long getPageStayTime() {
        return pageStayTime;
    }

    public String getSesionId() {
        return sesionId;
    }
}
