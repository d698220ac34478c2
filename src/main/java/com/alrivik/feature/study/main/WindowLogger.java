package com.alrivik.feature.study.main;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger;
import app.screenshot.MediaScreenshotMonitor;
import app.stat4.ExtraPageInfo;
import app.timing.UpdateResultDataNode;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WindowLogger {
    private final WindowManager2 windowManager;
    private List<String> urlWhitelist;
    /**
     * The field starts at 5, but refreshLogLevel overwrites it from config, defaulting to 10; an
     * unparsable value gives 0.
     */
    private int logLevel = 5;  // 0: no window log; 1: only camera urls in the white list; above 1: all urls

    public WindowLogger(WindowManager2 windowManager) {
        this.windowManager = windowManager;
        // The level is read off the calling thread, so the default 5 applies until it is set.
        ThreadManager.execute(() -> refreshLogLevel(this));
    }

    public static void refreshLogLevel(WindowLogger logger) {
        String levelParam = CMSService.getInstance().getParamConfig("camera_screen_shot_log_level", "10");
        logger.logLevel = StringUtils2.parseIntOrDefault(levelParam, 0);
        // The screenshot callback is only registered for levels above 0. Each call adds another
        // callback, so calling this again gives duplicate logs.
        if (logger.logLevel > 0) {
            MediaScreenshotMonitor.getInstance().addCallback(new WindowEventListener(logger));
        }
    }

    static WindowManager2 getWindowManager(WindowLogger logger) {
        return logger.windowManager;
    }

    static void logWindowInfo(WindowLogger logger, AbsWindow window) {
        if (window == null) return;
        HashMap params = new HashMap();
        params.put("window", window.getWindowNickName());
        params.put("alias", window.getWindowAlias());
        params.put("class", window.getClass().getCanonicalName());
        if (window instanceof ExtraPageInfo) {
            ExtraPageInfo pageInfo = (ExtraPageInfo) window;
            params.put("page_name", pageInfo.getPageName());
        }
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            // A null value is stored when the window is not on the home page.
            params.put("home", webWindow.isInHomePage() ? "1" : null);
            String url = webWindow.getUrl();
            if (!TextUtils.isEmpty(url)) {
                try {
                    String host = Uri.parse(url).getHost();
                    // At level 1 or below, only web pages matching the whitelist are reported;
                    // other web pages return with no log.
                    if (logger.isCameraUrl(url)) {
                        params.put("camera_url", url);
                    } else if (logger.logLevel <= 1) {
                        return;
                    }
                    params.put("host", host);
                } catch (Exception e) {
                    Logger.logException();
                }
            }
        }
        params.put("ev_ct", "visual");
        ThreadManager.execute(new ScreenShotLogTask(params));
    }

    private boolean isCameraUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // The whitelist is built once, on first use; the print host comes from config when set.
        if (urlWhitelist == null) {
            urlWhitelist = new ArrayList<>();
            urlWhitelist.add(UpdateResultDataNode.buildResultUrl("formula", ""));
            urlWhitelist.add(UpdateResultDataNode.buildResultUrl("pictureword", ""));
            urlWhitelist.add(UpdateResultDataNode.buildResultUrl("table", ""));
            urlWhitelist.add("https://h5.scanapp.example/blm/english-correct-118/");
            urlWhitelist.add("https://vt.scanapp.example/blm/");
            String printHost = CMSService.getInstance().getParamConfig("cd_camera_print_host", null);
            urlWhitelist.add(TextUtils.isEmpty(printHost) ? "https://vt.search.example/api/studyTopic/print?uc_biz_str=OPT%3AS_BAR_MODE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400#/home-printer" : printHost);
        }
        for (String item : urlWhitelist) {
            // An empty entry ends the search with false, and later entries are not checked.
            if (TextUtils.isEmpty(item)) return false;
            Uri uri = Uri.parse(item);
            String host = uri.getHost();
            String path = uri.getPath();
            // A loose match: the URL only has to contain both the host and the path of an entry,
            // anywhere in it.
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path) && url.contains(host) && url.contains(path)) {
                return true;
            }
        }
        return false;
    }
}
