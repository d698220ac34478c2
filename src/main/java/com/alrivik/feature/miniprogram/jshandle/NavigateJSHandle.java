/*
 * Handles uc.navigateToH5, which opens a URL from a mini program either in a web panel or in the
 * browser's own window. invoke reads the url and display flags, applies the domain rule for
 * offline packages, opens the page, and replies through callback.sendResult with plain-string
 * bodies: 3 for an empty url, 1 for a refused host, 0 once the open has been started.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.miniprogram.game.MiniGamePresenter;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.alrivik.BrowserActivity;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webpanel.CommonWebPanelHelper;
import com.alrivik.feature.webwindow.WebWindowParams;

import app.miniprogram.MiniProgramLog;

import message.EventDispatcher;
import message.MessageIds;
import adcontext.AdContext;
import jsapi.JsApiHandler;
import miniutil.DomainMatcher;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 小程序导航接口.
 * 可打开指定url内容的规则：
 * 1、离线包：默认支持.uc.cn域名, 可通过白名单支持打开指定的url
 * 2、在线包：支持任意域名的跳转
 */
public class NavigateJSHandle implements JsApiHandler {
    private final Context context;
    private final MiniGamePresenter miniProgram;
    private final AdContext callback;

    public NavigateJSHandle(Context context, MiniGamePresenter miniProgram, AdContext callback) {
        this.context = context;
        this.miniProgram = miniProgram;
        this.callback = callback;
        MiniProgramLog.logInfo("NavigateJSHandle init");
    }

    @Override
    public boolean canHandle(String method) {
        if (StringUtils2.isEmpty(method)) return false;
        switch (method) {
            case "uc.navigateToH5":
                return true;
            default:
                return false;
        }
    }

    @Override
    public String invoke(String method, String args, String callbackId) {
        MiniProgramLog.logInfo("NavigateJSHandle invoke method=" + method + " args=" + args);
        // If args fails to parse, the empty object stays, so url becomes "" and the call ends with
        // code 3.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(args);
        } catch (JSONException e) {
        }
        switch (method) {
            case "uc.navigateToH5":
                String url = jsonObject.optString("url");
                // use_dialog, transparent and show_back_icon are string flags that count only when
                // exactly "1"; use_dialog defaults to "0".
                String useDialog = jsonObject.optString("use_dialog", "0");
                // transparent == "1"时使用透明标题栏
                String style = jsonObject.optString("transparent");
                // show_back_icon == "1"时，半屏或dialog的标题栏带有返回icon
                String backIcon = jsonObject.optString("show_back_icon");
                MiniProgramInfo miniProgramInfo = miniProgram.getMiniProgramInfo();
                if ("uc.navigateToH5".equals(method)) {
                    if (TextUtils.isEmpty(url)) {
                        String message = "url is empty";
                        callback.sendResult(callbackId, 3, message);
                    } else {
                        if (miniProgramInfo.isOffline()) {
                            // 判断域名 只支持.uc.cn的域名，小程序中可修改白名单
                            boolean matches = false;
                            // A whitelist, when present, replaces the default domain entirely. The
                            // loop stops at the first entry DomainMatcher accepts for the URL's
                            // host, and an empty list matches nothing, so every host is refused.
                            List<String> mNavigateToH5List = miniProgramInfo.mNavigateToH5List;
                            String host = UrlUtils.getHost(url);
                            if (null != mNavigateToH5List) {
                                for (String originUrl : mNavigateToH5List) {
                                    if (DomainMatcher.matches(host, originUrl)) {
                                        matches = true;
                                        break;
                                    }
                                }
                            } else {
                                matches = DomainMatcher.matches(host, ".uc.cn");
                            }
                            if (!matches) {
                                String message = "Permission deny.";
                                callback.sendResult(callbackId, 1, message);
                                // break leaves the switch, so no page opens and no success reply
                                // is sent.
                                break;
                            }
                        }
                        // Dev builds always use the panel, whatever use_dialog says.
                        if (TextUtils.equals(useDialog, "1") || ReleaseConfig.isDevRelease()) {
                            // 使用半屏、弹窗openUrl
                            CommonWebPanelHelper.openWebPanel(context, url, TextUtils.equals(style, "1"), TextUtils.equals(backIcon, "1"));
                        } else {
                            Activity activity = (Activity) context;
                            if (!TextUtils.isEmpty(url)) {
                                // BrowserActivity is started as a launcher entry with NEW_TASK and
                                // RESET_TASK_IF_NEEDED. The URL travels separately, in an
                                // OPEN_WEB_WINDOW message, not in the Intent.
                                Intent intent = new Intent(activity, BrowserActivity.class);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                activity.startActivity(intent);
                                WebWindowParams webWindowParams = new WebWindowParams();
                                webWindowParams.url = url;
                                EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
                            }
                        }
                        // Success is reported once the open has been requested, not after the page
                        // loads.
                        callback.sendResult(callbackId, 0, "");
                    }
                }
                break;
        }
        return null;
    }

}
