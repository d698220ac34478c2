/*
 * Handles taps on the auto video cache switch and logs each tap with the switch value before and
 * after it. When AutoVideoCacheSettingWindow.getLoggedIn reports true, the switch is left
 * unchanged. Instead, a clickable login-prompt toast is shown for 5 seconds, and its action calls
 * callSendAccountMessage on the same window. Otherwise the enable item is toggled through
 * performClick.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.view.MotionEvent;
import android.view.View;

import app.download.stats.AutoSavefileStats;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

class AutoVideoCacheSwitchTouchListener implements View.OnTouchListener {
    final AutoVideoCacheSettingWindow settingWindow;

    AutoVideoCacheSwitchTouchListener(AutoVideoCacheSettingWindow autoVideoCacheSettingWindow) {
        this.settingWindow = autoVideoCacheSettingWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up action does any work. Returning true below consumes every touch
        // event, so the view's own click handling never runs, which is why the toggle goes through
        // performClick here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            AutoVideoCacheSettingWindow win = settingWindow;
            // The item value is parsed as a string. Boolean.valueOf yields true only for "true" in
            // any letter case, so any other value counts as switch_off.
            boolean onValueBefore = Boolean.valueOf(AutoVideoCacheSettingWindow.getEnableItem(win).getValue()).booleanValue();
            if (AutoVideoCacheSettingWindow.getLoggedIn(win)) {
                ToastManager.getInstance().showClickableToast("开启服务需先登录网盘，",
                        "登录", 5 * 1000, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AutoVideoCacheSettingWindow.callSendAccountMessage(AutoVideoCacheSwitchTouchListener.this.settingWindow);
                            }
                        });
            } else {
                AutoVideoCacheSettingWindow.getEnableItem(win).performClick();
            }
            // Read again after the possible toggle. In the toast branch nothing changed, so
            // status_before and status_after are logged as equal.
            boolean onValueAfter = Boolean.valueOf(AutoVideoCacheSettingWindow.getEnableItem(win).getValue()).booleanValue();
            HashMap<String, String> map = new HashMap<>();
            map.put("status_before", onValueBefore ? "switch_on" : "switch_off");
            map.put("status_after", onValueAfter ? "switch_on" : "switch_off");
            StatAgent.trackEventWithMap(AutoSavefileStats.autoSavefile, map);
        }
        return true;
    }
}
