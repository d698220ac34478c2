/*
 * Caches battery readings in the static BatteryInfo and announces them through EventDispatcher2.
 * Construction takes a first reading from the sticky BATTERY_CHANGED broadcast and dispatches it;
 * live updates arrive only after registerReceiver, when SysBatteryReceiver feeds each broadcast
 * back into handleBatteryIntent with notify set.
 */
package com.alrivik.feature.clouddrive.backup.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.util.base.thread.ThreadManager;

import app.device.BatteryInfo;

import event.EventDispatcher2;
import event.NotificationIds;

/**
 * Keeps battery data in one static BatteryInfo shared by all instances and broadcasts it as
 * BATTERY_CHANGED events.
 */
public class SysBatteryMgmt {
    private static BatteryInfo batteryInfo = new BatteryInfo();
    private Context context;
    /**
     * Created in the constructor but registered with the system only by registerReceiver.
     */
    private SysBatteryReceiver receiver;

    public SysBatteryMgmt(Context context) {
        this.context = context;
        this.receiver = new SysBatteryReceiver(this);
        ThreadManager.postTaskDelayed(0, null, new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                try {
                    // a null receiver only returns the last sticky battery broadcast
                    intent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                } catch (Exception ex) {
                    ExceptionReporter.report(ex);
                }
                // notify is false here; the event for this first reading comes from the second
                // runnable passed to postTaskDelayed. A failed lookup passes null, which
                // handleBatteryIntent ignores.
                SysBatteryMgmt.this.handleBatteryIntent(intent, false);
            }
        }, new Runnable() {
            @Override
            public void run() {
                SysBatteryMgmt.notifyBatteryInfo(SysBatteryMgmt.this);
            }
        }, true, 0L);
    }

    /**
     * Dispatches the shared static info with both int arguments zero, whatever instance is passed.
     */
    static void notifyBatteryInfo(SysBatteryMgmt mgmt) {
        EventDispatcher2.getInstance().dispatch(NotificationIds.BATTERY_CHANGED, 0, 0, batteryInfo);
    }

    @Deprecated
    public static BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        try {
            this.context.registerReceiver(this.receiver, filter);
        } catch (Exception ex) {
            ExceptionReporter.report(ex);
        }
    }

    /**
     * Null intents or other actions change nothing and dispatch nothing. Missing extras read as 0,
     * false or null; if the bundle itself is null the previous values stay and, with notify true,
     * are dispatched again. Because the info is static, the last instance to handle an intent sets
     * what every reader sees.
     */
    public void handleBatteryIntent(Intent intent, boolean notify) {
        if (intent != null && "android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                batteryInfo.health = bundle.getInt("health", 0);
                batteryInfo.present = bundle.getBoolean("present", false);
                batteryInfo.level = bundle.getInt("level", 0);
                batteryInfo.scale = bundle.getInt("scale", 0);
                batteryInfo.plugged = bundle.getInt("plugged", 0);
                batteryInfo.voltage = bundle.getInt("voltage", 0);
                batteryInfo.temperature = bundle.getInt("temperature", 0);
                batteryInfo.technology = bundle.getString("technology");
                batteryInfo.status = bundle.getInt("status", 0);
            }
            if (notify) {
                EventDispatcher2.getInstance().dispatch(NotificationIds.BATTERY_CHANGED, 0, 0, batteryInfo);
            }
        }
    }
}
