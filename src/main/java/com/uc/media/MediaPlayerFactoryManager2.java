/*
 * Chooses and builds the concrete MediaPlayer that AsyncMediaPlayer wraps. Player types 2 and 3
 * map directly to built-in classes. Otherwise it probes once for an embedded apollo factory, loads
 * a plugin factory when the crsp_mpplgs setting changes, and tries the known factories in priority
 * order. It falls back to DefaultMediaPlayer when none succeeds. Factory managers live in static
 * fields shared across calls; each is initialised on first use and dropped once it reports
 * invalid.
 */
package com.uc.media;

import android.content.Context;

import com.uc.media.impl.DefaultMediaPlayer;
import com.uc.media.impl.NativeMediaPlayer;
import com.uc.media.impl.PluginMediaPlayerFactory;
import com.uc.media.util.MediaLog;
import com.uc.media.util.MediaUtils;
import com.uc.media.util.PluginInfo;

import java.lang.ref.WeakReference;

import org.chromium.base.helper.SystemProperties;

public abstract class MediaPlayerFactoryManager2 {
    /**
     * Factories loaded from the plugin setting, one slot per kind; a slot is filled only while it
     * is empty.
     */
    public static MediaPlayerFactoryManager apolloFactory;
    public static MediaPlayerFactoryManager thirdPartyFactory;
    /**
     * Last plugin setting acted on, with apollo options appended; null lets the next call load
     * again.
     */
    public static String pluginSetting;

    /**
     * Turns the apollo_settings value into suffix entries for a plugin config. Example: "a=1;b=2"
     * becomes ";options:a=1;options:b=2", and an empty setting gives an empty result.
     */
    public static String buildApolloOptions(Settings settings){
        String result = "";
        String apolloSettings = settings.get("apollo_settings","");
        if(apolloSettings.isEmpty()){
            return result;
        }
        String[] apolloSetList = apolloSettings.split(";");
        for(String apolloSet : apolloSetList){
            result += ";options:" + apolloSet;
        }
        return result;
    }

    /**
     * 根据各个插件工厂按优先级创建media player实例
     */
    public static MediaPlayer createMediaPlayer(Context context, MediaPlayerOptions options, Settings settings) {
        // 更新全局的 application context
        if (context != null) {
            WeakReference<Context> appContextRef = MediaPlayerConfig.appContextRef;
            if (appContextRef == null || appContextRef.get() == null) {
                // Stores the application context rather than the caller's, and only when none is
                // held or the held one was collected.
                MediaPlayerConfig.appContextRef = new WeakReference<>(context.getApplicationContext());
            }
        } else {
            int logLevel = MediaPlayerConfig.logLevel;
        }
        // Reread on every call, so a changed system property takes effect for the next player.
        MediaPlayerConfig.logLevel = SystemProperties.get("debug.uc.apollo.media.lt", -1);

        // 参数有效性检查
        if (options == null) {
            options = new MediaPlayerOptions();
        }

        // Types 2 and 3 skip all factory handling.
        if (options.playerType == 2) {
            return new DefaultMediaPlayer(options);
        } else if (options.playerType == 3) {
            return new NativeMediaPlayer(options);
        }

        // 初始化 apollo plugin
        if (!MediaPlayerManager.enabled) {
            MediaPlayerManager.enabled = true;
            MediaPlayerFactoryManager factoryManager = null;
            try {
                // 检查是否已经将 apollo 打包进浏览器
                Class.forName("com.uc.media.plugins.apollo.MediaPlayerFactoryImpl");
                PluginInfo logger = PluginInfo.create(context, "factory_class: com.uc.media.plugins.apollo.MediaPlayerFactoryImpl" + buildApolloOptions(settings));
                factoryManager = new MediaPlayerFactoryManager(new PluginMediaPlayerFactory(settings, logger), logger);
            } catch (Throwable ignored) {}
            MediaPlayerManager.factoryManager = factoryManager;
            if (MediaPlayerManager.factoryManager != null) {
                MediaLog.log("ucmedia", 4, "[MediaPlayerFactoryManager] create embed apollo MediaPlayerFactory: " + MediaPlayerManager.factoryManager.logger);
            }
        }

        // 动态加载插件
        String pluginSettings = settings.get("crsp_mpplgs", "").trim();
        if (MediaUtils.isEmpty(pluginSettings)) {
            MediaLog.log("ucmedia", 4, "[MediaPlayerFactoryManager] MediaPlayerPlugin setting(\"crsp_mpplgs\") not set");
        } else if (!MediaUtils.equal(pluginSettings, pluginSetting)) {
            MediaLog.log("ucmedia", 4, "[MediaPlayerFactoryManager] loadPlugin: " + pluginSettings);

            pluginSetting = pluginSettings + buildApolloOptions(settings);
            PluginInfo logger = PluginInfo.create(context, pluginSetting);
            // A config without a class name defaults to the apollo factory class.
            if (MediaUtils.isEmpty(logger.className)) {
                logger.className = "com.uc.media.plugins.apollo.MediaPlayerFactoryImpl";
            }
            boolean isApollo = MediaUtils.equal(logger.className, "com.uc.media.plugins.apollo.MediaPlayerFactoryImpl");
            // If a factory of that kind already exists, none is created and pluginSetting is
            // cleared, so the next call compares again.
            if ((isApollo && (apolloFactory != null)) || (!isApollo && (thirdPartyFactory != null))) {
                pluginSetting = null;
            } else {
                MediaPlayerFactoryManager factoryManager = new MediaPlayerFactoryManager(new PluginMediaPlayerFactory(settings, logger), logger);
                if (isApollo) {
                    MediaLog.log("ucmedia", 4, "create apollo plugin: " + logger);
                    apolloFactory = factoryManager;
                } else {
                    MediaLog.log("ucmedia", 4, "create third plugin: " + logger);
                    thirdPartyFactory = factoryManager;
                }
            }
        }

        // 按优先级使用各个工厂创建MediaPlayer
        MediaPlayer mediaPlayer = null;
        MediaPlayerFactoryManager[] factoryManagers;
        // Type 5 tries the apollo plugin, then embedded apollo, then the third-party plugin; every
        // other type tries the third-party plugin first. Empty slots are skipped.
        if (options.playerType == 5) {
            factoryManagers = new MediaPlayerFactoryManager[]
                    { apolloFactory, MediaPlayerManager.factoryManager, thirdPartyFactory };
        } else {
            factoryManagers = new MediaPlayerFactoryManager[]
                    { thirdPartyFactory, apolloFactory, MediaPlayerManager.factoryManager };
        }
        for (MediaPlayerFactoryManager factoryManager : factoryManagers) {
            if (factoryManager == null) {
                continue;
            }
            // factory 首次加载时 需要初始化
            if (!factoryManager.factoryInvalidated && factoryManager.factory != null) {
                factoryManager.factory.init(context, settings, factoryManager.logger == null ? "" : factoryManager.logger.config);
                factoryManager.factoryInvalidated = true;
            }
            // factory 不可用 则忽略
            if (!factoryManager.isFactoryValid()) {
                MediaLog.log("ucmedia", 6, "[MediaPlayerFactoryManager] " + factoryManager.logger + " is not valid");
                continue;
            }
            // 使用工厂创建 player
            try {
                // A thrown exception is logged and treated like a null result, so the loop moves
                // on to the next factory.
                mediaPlayer = factoryManager.factory.createPlayer(options.id, context, options.dataDir,
                        options.deferSurface, options.useSurface, options.extra);
            } catch (Exception e) {
                MediaLog.log("ucmedia", 4, "[MediaPlayerFactoryManager] use factory : " + factoryManager.factory + " exception" + "\n" + MediaLog.getStackTraceString(e));
            }

            if (mediaPlayer != null) {
                MediaLog.log("ucmedia", 4, "[MediaPlayerFactoryManager] use factory " + factoryManager.factory);
                break;
            }

            MediaLog.log("ucmedia", 4, "[MediaPlayerFactoryManager] failed to use factory " + factoryManager.factory);
        }

        // 这里释放无效的资源
        if (apolloFactory != null && !apolloFactory.isFactoryValid()) {
            apolloFactory = null;
        }
        if (thirdPartyFactory != null && !thirdPartyFactory.isFactoryValid()) {
            thirdPartyFactory = null;
        }
        if (MediaPlayerManager.factoryManager != null && !MediaPlayerManager.factoryManager.isFactoryValid()) {
            MediaPlayerManager.factoryManager = null;
        }

        // 如果没有适合的解码器，使用默认解码器
        if (mediaPlayer == null) {
            mediaPlayer = new DefaultMediaPlayer(options);
        }

        MediaLog.log("ucmedia", 4, "[MediaPlayerFactoryManager]  media player type: " + mediaPlayer.getClass());

        return mediaPlayer;
    }
}
