/*
 * Fluent builder whose setters write straight into static fields of the nested ConfigRegistry, so
 * the values are shared across the process rather than held per instance; only the app key stays
 * on the PushConfig object itself. Each setter returns this for chaining. PushService.init reads
 * the registry while it sets up logging, the notification channel, the connection and the message
 * parser, so values set after init do not reach those steps.
 */
package com.uc.push.export;

import com.taobao.accs.IAppReceiver;
import com.uc.pushbase.PushInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PushConfig {
    private String appKey;

    public PushConfig setChannelId(String channelId) {
        ConfigRegistry.channelId = channelId;
        return this;
    }

    public PushConfig setChannelName(String channelName) {
        ConfigRegistry.channelName = channelName;
        return this;
    }

    /**
     * A null component is rejected at once; duplicates are kept, so a component added twice is
     * started and notified twice.
     */
    public PushConfig addComponent(PushInitializer c) {
        Objects.requireNonNull(c);
        ConfigRegistry.components.add(c);
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public PushConfig setReceiver(IAppReceiver receiver) {
        ConfigRegistry.receiver = receiver;
        return this;
    }

    public PushConfig setParserName(String parserName) {
        ConfigRegistry.parserName = parserName;
        return this;
    }

    public PushConfig setEnableLog(boolean enableLog) {
        ConfigRegistry.enableLog = enableLog;
        return this;
    }

    public PushConfig setParserStyle(int parserStyle) {
        ConfigRegistry.parserStyle = parserStyle;
        return this;
    }

    public PushConfig setAppId(String appId) {
        ConfigRegistry.appId = appId;
        return this;
    }

    public PushConfig setAppSecret(String appSecret) {
        ConfigRegistry.appSecret = appSecret;
        return this;
    }

    public PushConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public PushConfig setChannelDesc(String channelDesc) {
        ConfigRegistry.channelDesc = channelDesc;
        return this;
    }

    public PushConfig setNotificationIcon(int notificationIcon) {
        ConfigRegistry.notificationIcon = notificationIcon;
        return this;
    }

    /**
     * Any earlier setParserName value is overwritten here, and a later setParserName call
     * overwrites this one, so the last call wins.
     */
    public PushConfig setTargetActivity(String targetActivity) {
        ConfigRegistry.targetActivity = targetActivity;
        // the message parser is named by the activity its notifications open
        ConfigRegistry.parserName = targetActivity;
        return this;
    }

    public PushConfig setStoragePath(String storagePath) {
        ConfigRegistry.storagePath = storagePath;
        return this;
    }

    /**
     * Static holder shared by every PushConfig instance; a second PushConfig used in the same
     * process overwrites the values set through the first.
     */
    static class ConfigRegistry {
        static final List<PushInitializer> components = new ArrayList<>();
        /**
         * Starts true and no setter here changes it; init passes it to PushBusDispatcher.
         */
        static boolean defaultBusEnabled = true;
        static String channelId;
        static String channelName;
        static String parserName;
        static int parserStyle;
        static String appId;
        static String appSecret;
        static boolean enableLog;
        static IAppReceiver receiver;
        static String channelDesc;
        static int notificationIcon;
        static String targetActivity;
        static String storagePath;
    }
}
