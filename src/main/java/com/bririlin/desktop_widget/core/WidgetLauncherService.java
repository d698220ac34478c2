/*
 * Bound service that accepts widget commands over a Messenger. Each bind wraps a new
 * MessageHandler, created on the thread running onBind, and returns the Messenger's binder. The
 * what code of each client message selects the action: 1 refreshes one widget through
 * AppWidgetUpdater with the provider WidgetRegistry returns for its id, 2 stores a string payload
 * in WidgetDataCache under the widget id, and 3 is accepted and ignored.
 */
package com.bririlin.desktop_widget.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import androidx.annotation.Nullable;

import widgetbase.AppWidgetUpdater;
import widgetbase.WidgetDataCache;

import java.util.Objects;

import widget.install.WidgetRegistry;

public class WidgetLauncherService extends Service {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Messenger messenger = new Messenger(new MessageHandler(this));
        return messenger.getBinder();
    }

    public static class MessageHandler extends Handler {
        private final Context context;

        public MessageHandler(Context context) {
            // Only the application context is kept, so the handler does not hold on to the service
            // instance.
            this.context = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handleUpdateWidget(msg);
                    return;
                case 2:
                    storeWidgetData(msg);
                    return;
                case 3:
                    return;
                // Unknown codes fall through to Handler's default, which does nothing.
                default:
                    super.handleMessage(msg);
            }
        }


        private void handleUpdateWidget(Message message) {
            try {
                if (message.getData() == null) {
                    return;
                }
                Objects.toString(message.getData());
                BaseBundle bundle = message.getData();
                // The id is read without a null check, so a missing key passes null on to both the
                // registry lookup and the updater.
                String targetWidgetId = bundle.getString("target_widget_id"); // 获取桌面小组件ID
                AppWidgetUpdater.getInstance(context).updateWidget(targetWidgetId, WidgetRegistry.getProvider(targetWidgetId));
            } catch (Throwable e) {
                // Every failure is logged and swallowed, so a bad message cannot crash the
                // handler's thread.
                Log.e("WidgetLauncherService", "Widget update failed", e);
            }
        }

        /**
         * 存储组件数据
         */
        private void storeWidgetData(Message message) {
            try {
                Objects.toString(message.getData());
                if (message.getData() == null) {
                    return;
                }
                BaseBundle bundle = message.getData();
                // A missing or null widget_data entry makes the message a no-op; a non-string
                // value passes this check, but getString then returns null.
                if (bundle.get("widget_data") == null) {
                    return;
                }
                String targetWidgetId = bundle.getString("target_widget_id"); // 获取桌面小组件ID
                String widgetData = bundle.getString("widget_data");
                WidgetDataCache.getInstance(context).put(targetWidgetId, widgetData);
            } catch (Throwable e) {
                Log.e("WidgetLauncherService", "Storing widget data failed", e);
            }
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
