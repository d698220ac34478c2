/*
 * Receives an Integer result from a script callback and commits a stats record through
 * CompassWebViewStats, using the size of the captured params map and that integer.
 */
package com.uc.compass.preheat;

import android.webkit.ValueCallback;

import com.uc.compass.base.TimeUtil;
import com.uc.compass.stat.CompassWebViewStats;

import java.util.Map;

public final class JsAotStatCallback implements ValueCallback {
    public final JsAot                   jsAot;
    public final Map                     params;
    public final TimeUtil.Time           time;

    public JsAotStatCallback(JsAot jsAot, Map params, TimeUtil.Time time) {
        this.jsAot = jsAot;
        this.params = params;
        this.time = time;
    }

    @Override
    public final void onReceiveValue(Object o) {
        // A value that is not an Integer throws ClassCastException here, while a null result
        // reaches the stat call as null.
        Integer num = (Integer) o;
        JsAot aot = this.jsAot;
        aot.getClass();
        Map params = this.params;
        params.size();
        if (num != null) {
            num.intValue();
        }
        this.time.getDelta();
        CompassWebViewStats.commitJsAotStat(null, params.size(), num);
    }
}
