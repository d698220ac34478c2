/*
 * Static entry points that drive resource sniffing for a view. Start and resume record page loads
 * in SnifferDataCache, stop drops the view from the cache and resets its video bar, and refresh
 * restores cached results. Deep sniffing registers the script manager, dispatches
 * MSG_DEEP_SNIFF_START and resets tracking state. Each method except startSniff does nothing for a
 * null view.
 */
package com.alrivik.feature.clouddrive.sniffer;

import app.zalbetro.WindowTracker;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.webwindow.Contract;
import reader.display.ReaderWebViewHelper;
import sniffevent.DeepSniffStartEvent;
import toolbox.sniff.ToolboxMsgManager;
import message.EventDispatcher;
import message.MessageIds;

public class SnifferControl {

    /**
     * 开始资源嗅探
     * @param view 进行资源嗅探的view
     * @param url  进行资源嗅探的url
     */
    public static void startSniff(Contract.View view, String url) {
        if (view != null) {
            ToolboxMsgManager.getInstance().reset();
            WindowTracker.getInstance().reset();
            SnifferDataCache.getInstance().onPageLoaded(view, url);
        }
        // Posted after a fixed 1000 ms even when view is null; only the resets and the cache
        // update need a view.
        ThreadManager.postDelayed(2, new SnifferUrlRunnable(view, url), 1000);
    }

    /**
     * 恢复资源嗅探
     */
    public static void resumeSniff(Contract.View view, String url) {
        // Unlike startSniff, this resets nothing and posts no SnifferUrlRunnable; it only records
        // the page load.
        if (view != null) {
            SnifferDataCache.getInstance().onPageLoaded(view, url);
        }
    }

    /**
     * 停止资源嗅探
     * @param view 进行资源嗅探的view
     */
    public static void stopSniff(Contract.View view) {
        if (view != null) {
            //当前view不再进行资源嗅探
            SnifferDataCache.getInstance().onViewDestroyed(view);
            VideoSnifferBarManager.getInstance().onWindowReset(view);
        }
    }

    /**
     * 刷新资源嗅探
     * @param view 进行资源嗅探的view
     */
    public static void refreshSniff(Contract.View view) {
        if (view != null) {
            // Views in manual sniff mode are skipped; other views get a toolbox message scheduled
            // for their current URL and their cached results restored.
            if (!view.isSniffManual()) {
                ToolboxMsgManager.getInstance().scheduleShow(view.getUrl());
                SnifferDataCache.getInstance().restoreFromCache(view);
            }
        }
    }

    /**
     * 开始深度嗅探
     * @param view 需要进行嗅探的view
     * @param url 需要进行嗅探的url
     */
    public static void startDeepSniff(Contract.View view, String url) {
        if (view != null) {
            // DeepSniffTask.start later reads its script from this manager.
            SnifferScriptManager.SingletonHolder.getInstance().register();
            SnifferDataCache.getInstance().onPageLoaded(view, url);

            boolean currentUrlIsReadMode = ReaderWebViewHelper.isReadModelUrl(url);
            // Toolbox messages are kept when the URL is a reader-mode URL.
            if (!currentUrlIsReadMode) {
                ToolboxMsgManager.getInstance().reset();
            }

            // The start event is sent before the window tracker, the sniff-ready flag and the
            // video bar are reset.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_DEEP_SNIFF_START, 0, 0, new DeepSniffStartEvent());
            WindowTracker.getInstance().reset();
            SnifferSaveHelper.resetSniffReady();

            final VideoSnifferBarManager videoSnifferBarManager = VideoSnifferBarManager.getInstance();
            videoSnifferBarManager.onWindowReset(view);
        }
    }

    /**
     * 更新缓存的 url
     * @param view
     * @param url
     */
    public static void updateSniffUrl(Contract.View view, String url) {
        if (view != null) {
            SnifferDataCache.getInstance().onPageStarted(view, url);
        }
    }
}
