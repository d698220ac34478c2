/*
 * Serves the latest accelerometer snapshot and the latest stored location, each throttled by an
 * interval from BehaviXSwitch.Config; a negative interval disables that source and yields null.
 * Sensor reads re-arm the SensorTracker singleton at most once per interval. Location reads query
 * the dc_raw table and cache the parsed JSON in lastSensorData.
 */
package tn;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.android.dai.internal.database.SqliteConnection;

import velsaro.store.NodeStore;
import org.tensorflow.contrib.tmall.sqlite.Cursor;
import logging.VelsaRoErrorLogger;

import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;

public class ContextDataHolder {

    public  static   ContextDataHolder INSTANCE = new ContextDataHolder();

    private ContextDataHolder() {
    }

    public JSONObject lastSensorData;

    private long lastSensorTime = 0;

    public JSONObject getSensorData(){
        if(BehaviXSwitch.Config.getSensorInterval()<0){
            return null;
        }
        long currentTime = System.currentTimeMillis();
        // Compares elapsed milliseconds with the interval. With an interval of 5000 and a last arm
        // at 10000, a call at 14000 just returns the stored snapshot, while one at 15001
        // re-registers first. The value returned may still be the earlier reading.
        if (currentTime - lastSensorTime > BehaviXSwitch.Config.getSensorInterval()) {
            lastSensorTime = currentTime;
            SensorTracker.Holder.INSTANCE.registerSensor();
        }
        return SensorTracker.getSensorValues();
    }
    //获取位置数据，因为需要获取的是最新的位置，因此需要防止过于频繁的查询数据库，因此我们设置一个固定时间返回一次。
    private long lastLocationTime = 0;
    public JSONObject getLocation() {
        try {
            if(BehaviXSwitch.Config.getLocationInterval()<0){
                return null;
            }
            long currentTime = System.currentTimeMillis();
            // Inside the interval the database is skipped and lastSensorData is returned as is,
            // which may be an older location even after a later empty query.
            if (currentTime - lastLocationTime <= BehaviXSwitch.Config.getLocationInterval()) {
                return lastSensorData;
            }
            String location = null;
            SqliteConnection connection = NodeStore.getDatabase();
            if (connection != null) {
                Cursor cursor = connection.rawQuery("select * from dc_raw where type='location' order by collect_time DESC limit 0,1", null);
                if (cursor.getCount() <= 0) {
                    cursor.close();
                } else {
                    //获取到结果
                    if (cursor.moveToNext()) {
                        location = cursor.getString(3);
                        if (TextUtils.isEmpty(location)) {
                            location = null;
                        }
                    }
                    cursor.close();
                }
            }
            if (TextUtils.isEmpty(location)) {
                // Empty results still advance the timer, so an empty table is queried at most once
                // per interval.
                lastLocationTime = currentTime;
                return null;
            } else {
                //获取到后，写入到内存,避免过多查询
                lastSensorData = JSON.parseObject(location);
                lastLocationTime = currentTime;
            }
            return lastSensorData;
        } catch (Exception e) {
            //错误信息上报
            VelsaRoErrorLogger.logError("getLocation", null, null, e);
        }
        // Reached only after an exception, which leaves lastLocationTime unchanged so the next
        // call queries again.
        return null;
    }

}
