/*
 * Resolves the constellation date string and posts it to a DateResultTask, which writes it into
 * the caller's map under "date" and replies to Flutter. A date stored in preferences takes
 * priority over the one computed by ConstellationData.
 */
package app.flutter.bridge;

import android.text.TextUtils;

import com.alrivik.feature.flutter.plugin.common.CommonDataSourceCallHandler;
import com.alrivik.feature.usercenter.constellation.ConstellationData;
import com.ucweb.common.util.thread.ThreadManager;

import app.prefs2.SharedPrefs;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class ConstellationDateTask implements Runnable {

    public final CommonDataSourceCallHandler handler;
    public final Map map;
    public final MethodChannel.Result result;

    public ConstellationDateTask(CommonDataSourceCallHandler commonDataSourceCallHandler, Map map, MethodChannel.Result result) {
        this.handler = commonDataSourceCallHandler;
        this.map = map;
        this.result = result;
    }

    @Override
    public final void run() {
        String date;
        this.handler.getClass();
        // An absent key yields the "" default, which TextUtils.isEmpty treats like a stored empty
        // string, so both fall back to the current constellation's "constellation_date" entry.
        String savedDate = SharedPrefs.getString2("constellation_date", "");
        if (TextUtils.isEmpty(savedDate)) {
            date = (String) ConstellationData.getCurrentConstellation().get("constellation_date");
        } else {
            date = savedDate;
        }
        ThreadManager.post(2, new DateResultTask(this.map, date, this.result));
    }
}
