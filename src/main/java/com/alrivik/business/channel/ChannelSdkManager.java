package com.alrivik.business.channel;

import android.content.Context;

import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.Bridge;

/**
 * Starts the channel SDK once per process: sets up the link monitor and schedules channel activation. The
 * channel type is the kind of launch channel this install came from ({@link #CHANNEL_TYPE_NONE} until
 * activation tells).
 */
public final class ChannelSdkManager {
    public static final int CHANNEL_TYPE_NONE = 0;

    public static volatile int sChannelType = CHANNEL_TYPE_NONE;
    private static volatile boolean sInitialized;

    private ChannelSdkManager() {
    }

    public static synchronized void initialize(Context context) {
        if (sInitialized || context == null) {
            return;
        }
        sInitialized = true;
        // the SDK's bridge, which activation and the scheduled package-info update ask for
        Bridge.initialize(context.getApplicationContext(), new ActivationConfig(context.getPackageName()));
        QuarkLinkMonitorHelper.init4(context.getApplicationContext());
        ActivationManager.getInstance().scheduleUpdate();
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
