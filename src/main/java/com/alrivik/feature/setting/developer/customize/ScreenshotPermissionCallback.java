/*
 * Receives the result of the media permission request for screenshot feedback. On true it sends
 * SCREENSHOT_FEEDBACK and shows a long toast describing the feedback entry; on false it shows a
 * short toast saying the permission is needed.
 */
package com.alrivik.feature.setting.developer.customize;

import android.webkit.ValueCallback;
import android.widget.Toast;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;

public final class ScreenshotPermissionCallback implements ValueCallback {
    public ScreenshotPermissionCallback() {
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean bool = (Boolean) value;
        if (bool) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SCREENSHOT_FEEDBACK);
            Toast.makeText(AppContextHolder.getContext(), "任意界面下触发截屏，右下角会出现\"问题反馈\"入口。", 1).show();
        } else {
            Toast.makeText(AppContextHolder.getContext(), "啄虫精灵需要媒体权限监听截屏", 0).show();
        }
    }
}
