/*
 * Decides whether a push's show rule fits the current window. It checks the page kind (home or
 * web) first, then for web pages the URL, either as a full regex match or as a prefix test.
 * Missing arguments and a missing rule are answered directly to the callback. Every other outcome
 * goes through a NaviLimitChecker built with this matcher, the callback and the rule. A failing
 * result carries a reason and, for URL mismatches, the URL and pattern that were compared.
 */
package com.alrivik.perception.base;

import android.text.TextUtils;
import android.util.Log;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.perception.base.data.CustomExtra;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.regex.Pattern;

import app.stat4.PageIdentity;

import config.NaviLimitChecker;

public class SceneMatcher {
    public interface MatchCallback {
        void onMatchResult(MatchResult result);
    }

    public static class MatchResult {
        public boolean isMatch;
        public String reason;
        public String curUrl;
        public String hostMatch;

        @Override
        public String toString() {
            return "{" +
                    "isMath=" + isMatch +
                    ", reason='" + reason + '\'' +
                    ", curUrl='" + curUrl + '\'' +
                    ", hostMatch='" + hostMatch + '\'' +
                    '}';
        }
    }

    /**
     * 匹配规则
     *
     * @param envWindowManager 模型结构
     * @param showScene        规则
     */
    public void match(WindowManager2 envWindowManager, CustomExtra.ShowScene showScene, MatchCallback callback) {
        // Without a callback nothing can be reported, so the call simply returns.
        if (envWindowManager == null || callback == null) {
            if (callback != null) {
                MatchResult matchResult = new MatchResult();
                matchResult.isMatch = false;
                matchResult.reason = "parameters error";
                callback.onMatchResult(matchResult);
            }
            return;
        }
        // A push without a show rule matches on any window.
        if (showScene == null) {
            MatchResult matchResult = new MatchResult();
            matchResult.isMatch = true;
            callback.onMatchResult(matchResult);
            return;
        }
        NaviLimitChecker naviLimitChecker = new NaviLimitChecker(this, callback, showScene);
        final MatchResult matchResult = new MatchResult();
        //解析page
        final int SHOW_SCENE_PAGE_HOME = 0x01;
        final int SHOW_SCENE_PAGE_WEB = 0x02;
        // -1 has all bits set, so an empty page or "*" allows both home and web. Otherwise bits
        // come from substring tests: "page_home" gives 1, "page_home,page_web" gives 3, and text
        // containing neither gives 0, which matches nothing.
        int showScenePage = -1;
        if (!TextUtils.isEmpty(showScene.page) && !TextUtils.equals(showScene.page, "*")) {
            showScenePage = 0;
            if (showScene.page.contains("page_home")) {
                showScenePage |= SHOW_SCENE_PAGE_HOME;
            }
            if (showScene.page.contains("page_web")) {
                showScenePage |= SHOW_SCENE_PAGE_WEB;
            }
        }
        AbsWindow absWindow = envWindowManager.getCurrentWindow();
        // Any window that is not a WebWindow fails, and the reason names its page when the window
        // exposes one.
        if (!(absWindow instanceof WebWindow)) {
            matchResult.isMatch = false;
            matchResult.reason = "page_not_match: " +
                    (absWindow instanceof PageIdentity ? ((PageIdentity) absWindow).getPageName() : null);
            naviLimitChecker.onMatchResult(matchResult);
            return;
        }
        WebWindow webWindow = (WebWindow) absWindow;
        // The home page is judged by page kind alone; host rules are not checked there.
        if (webWindow.isInHomePage()) {
            if ((showScenePage & SHOW_SCENE_PAGE_HOME) != 0) {
                matchResult.isMatch = true;
            } else {
                matchResult.isMatch = false;
                matchResult.reason = "not show in home : " + showScene.page;
            }
            naviLimitChecker.onMatchResult(matchResult);
            return;
        }

        if ((showScenePage & SHOW_SCENE_PAGE_WEB) == 0) {
            matchResult.isMatch = false;
            matchResult.reason = "not show in web : " + showScene.page;
            naviLimitChecker.onMatchResult(matchResult);
            return;
        }
        // go on match web url :
        if (TextUtils.isEmpty(showScene.host)) {
            matchResult.isMatch = true;
            naviLimitChecker.onMatchResult(matchResult);
            return;
        }
        final String curUrl = absWindow.getUrl();
        if (TextUtils.equals("regular", showScene.host_rule)) {
            try {
                matchResult.isMatch = Pattern.compile(showScene.host).matcher(curUrl).matches();
                if (!matchResult.isMatch) {
                    matchResult.reason = "not show in regular web ";
                    matchResult.curUrl = curUrl;
                    matchResult.hostMatch = showScene.host;
                }
                naviLimitChecker.onMatchResult(matchResult);
            } catch (Throwable throwable) {
                Log.e("scene_rmb", "regular match error :" + showScene.host, throwable);
                matchResult.isMatch = false;
                matchResult.reason = "regular error";
                matchResult.hostMatch = showScene.host;
                naviLimitChecker.onMatchResult(matchResult);
            }
        } else {
            if (!TextUtils.isEmpty(curUrl)) {
                matchResult.isMatch = curUrl.startsWith(showScene.host);
                if (!matchResult.isMatch) {
                    matchResult.reason = "url not start with";
                    matchResult.curUrl = curUrl;
                    matchResult.hostMatch = showScene.host;
                }
                naviLimitChecker.onMatchResult(matchResult);
            } else {
                // An empty URL cannot be prefix-tested and fails with reason "unknown".
                matchResult.isMatch = false;
                matchResult.reason = "unknown";
                naviLimitChecker.onMatchResult(matchResult);
            }
        }
    }
}
