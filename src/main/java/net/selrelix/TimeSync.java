/*
 * Keeps one process-wide clock offset between the device and a server timestamp, and uses it to
 * give corrected current times. syncTime records the local time, fetches the server's millisecond
 * timestamp asynchronously, and stores the difference when it is larger than a minute.
 * getAdjustedTime and getOffsetMillis then apply that offset. All three public calls check a
 * boolean preference switch: while it is off, no request is made, the offset reads as 0 and the
 * plain system time is returned.
 */
package net.selrelix;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;

import app.prefs2.PrefsUtil;

import org.json.JSONObject;

public class TimeSync {
    /**
     * Set to true once an offset has been stored. It is read only for the log line.
     */
    private boolean adjusted = false;
    /**
     * volatile, so a value written from the asynchronous response callback is seen by readers on
     * other threads.
     */
    private volatile long offsetMillis = 0;

    /**
     * Holder idiom: class initialization creates INSTANCE lazily and thread-safely on the first
     * getInstance call.
     */
    private static final class SingletonHolder {
        private static final TimeSync INSTANCE = new TimeSync();

        static TimeSync instance() {
            return INSTANCE;
        }
    }

    /**
     * These static accessors let the anonymous response callback read and write the singleton's
     * fields.
     */
    static long readOffset(TimeSync timeSync) {
        return timeSync.offsetMillis;
    }

    static boolean readAdjusted(TimeSync timeSync) {
        return timeSync.adjusted;
    }

    static void writeOffset(TimeSync timeSync, long offset) {
        timeSync.offsetMillis = offset;
    }

    static void writeAdjusted(TimeSync timeSync, boolean adjusted) {
        timeSync.adjusted = adjusted;
    }

    public static TimeSync getInstance() {
        return SingletonHolder.instance();
    }

    public long getAdjustedTime() {
        if (!PrefsUtil.getBoolean("security_signature_anti_time_adjust_switch", false)) {
            return System.currentTimeMillis();
        }
        // Example: with a stored offset of 90000, a device reading of 1000000 yields 1090000.
        return System.currentTimeMillis() + this.offsetMillis;
    }

    public long getOffsetMillis() {
        if (!PrefsUtil.getBoolean("security_signature_anti_time_adjust_switch", false)) {
            return 0L;
        }
        return this.offsetMillis;
    }

    public void syncTime() {
        final long currentTimeMillis;
        if (PrefsUtil.getBoolean("security_signature_anti_time_adjust_switch", false)) {
            // The local time is captured before the request is sent, so request latency is counted
            // in the measured difference.
            currentTimeMillis = System.currentTimeMillis();
            Http.get("https://sec.nimbus.example/api/calibration/getMillisTimeStamp").disableHttp2(false).connectTimeout(15000).readTimeout(15000).enqueue(new HttpSimpleCallback() {
                @Override
                public void onFailure(HttpRequest httpRequest, HttpException httpException) {
                    SgiLog.log("TimeStampAdjustMgr f:%s", true, httpException.getMessage());
                }

                @Override
                public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                    // Null or non-200 responses are ignored without logging, which leaves any
                    // earlier offset in place.
                    if (httpResponse != null && httpResponse.statusCode() == 200) {
                        try {
                            String body = httpResponse.string();
                            JSONObject data = new JSONObject(body).optJSONObject("data");
                            if (data == null) {
                                return;
                            }
                            String timestamp = data.optString("millisTimeStamp");
                            if (TextUtils.isEmpty(timestamp)) {
                                return;
                            }
                            try {
                                long serverTime = Long.parseLong(timestamp);
                                long now = currentTimeMillis;
                                long diff = serverTime - now;
                                // only apply an offset when the clocks differ by more than a minute
                                if (diff > 60000 || now - serverTime > 60000) {
                                    TimeSync.writeOffset(SingletonHolder.instance(), serverTime - now);
                                    TimeSync.writeAdjusted(SingletonHolder.instance(), true);
                                }
                                SgiLog.log("TimeStampAdjustMgr end:%s", true, "t:" + timestamp + " now:" + now + " diff:" + TimeSync.readOffset(SingletonHolder.instance()) + " flag:" + TimeSync.readAdjusted(SingletonHolder.instance()));
                            } catch (Throwable th) {
                                SgiLog.log("TimeStampAdjustMgr e:%s", true, th.getMessage());
                            }
                        } catch (Throwable th2) {
                            SgiLog.log("TimeStampAdjustMgr e:%s", true, th2.getMessage());
                        }
                    }
                }
            });
        }
    }
}
