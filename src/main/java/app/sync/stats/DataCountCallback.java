/*
 * Completes an asynchronous count report: when the callback receives a non-null list, its size is
 * written into the given params map as data_count and the stored event is sent through StatAgent,
 * while a null value sends nothing.
 */
package app.sync.stats;

import android.webkit.ValueCallback;

import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * ValueCallback that reports the size of the received list as data_count
 */
public final class DataCountCallback implements ValueCallback {
    public final Map params;
    public final StatEvent statItem;

    public DataCountCallback(Map params, StatEvent statItem) {
        this.params = params;
        this.statItem = statItem;
    }

    @Override
    public final void onReceiveValue(Object value) {
        ArrayList data = (ArrayList) value;
        if (data != null) {
            String itemCount = "" + data.size();
            params.put("data_count", itemCount);
            StatAgent.onEvent(19999, statItem, params);
        }
    }
}
