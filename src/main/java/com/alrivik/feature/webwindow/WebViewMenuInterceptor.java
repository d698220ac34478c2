/*
 * Decides whether a long-press menu action on a web page is diverted to the page's JavaScript.
 * Copy, search and translate actions from non-members are sent to the page as a
 * response-webviewmenu-click event instead of running normally. This happens only when both the
 * CMS switch and the FREE_COPY_MENU_SVIP_LIMIT browser parameter are 1. The class also tells
 * whether those parameters disable the menu; they are copied once at construction.
 */
package com.alrivik.feature.webwindow;

import android.util.Log;

import androidx.annotation.UiThread;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.host.HostLocator;
import member.WamaMember;

/**
 * webview长按菜单的拦截器, 用来拦截, 转发, 处理等操作
 */
public class WebViewMenuInterceptor {

    private Map<String, String> menuConfig = new HashMap<>();

    public WebViewMenuInterceptor(Map<String, String> extBrowserParamsJson) {
        if (extBrowserParamsJson != null) {
            menuConfig.putAll(extBrowserParamsJson);
        }
    }

    /**
     * Returns true when the click should be consumed. A failure while building or sending the
     * event is logged, and true is still returned.
     */
    @UiThread
    public boolean forwardMenuClick(int webViewId, int type, String selectedText) {
        String enableInterceptCms = CMSService.getInstance().getParamConfig("cms_enable_freecopy_svip_limit", "1");
        if (!"1".equals(enableInterceptCms)) {
            return false;
        }
        if (menuConfig == null || !"1".equals(menuConfig.get("FREE_COPY_MENU_SVIP_LIMIT"))) {
            return false;
        }

        WamaMember member = (WamaMember) HostLocator.getInstance().getMember();
        // A valid member always gets the normal menu action.
        if (CameraMemberHelper.isMemberValid()) {
            return false;
        }
        if (type == 40001 || type == 40004 || type == 40025){

        }else {
            return false;
        }

        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("evtName", "response-webviewmenu-click");
            msgObj.put("selection", selectedText);
            String typeStr;
            // Maps each of the three allowed types to its event name; the empty default cannot be
            // taken after the check above.
            switch (type){
                default:
                    typeStr = "";
                    break;
                case 40001:
                    typeStr = "copy";
                    break;
                case 40004:
                    typeStr = "search";
                    break;
                case 40025:
                    typeStr = "translate";
                    break;
            }
            msgObj.put("type", typeStr);
            JsSdkManager.getInstance().sendEvent(webViewId, "QKEVT_OnReceiveMessage", msgObj);
        } catch (Exception e) {
            Log.e("WebViewMenuInterceptor", "forward to webview failed", e);
        }
        return true;
    }

    /**
     * The url is not consulted. The answer depends only on WEB_MENU_DISABLE being 1 in the
     * construction parameters.
     */
    public boolean isWebMenuDisabled(String url) {
        boolean result = false;
        if (menuConfig != null) {
            String disable = this.menuConfig.get("WEB_MENU_DISABLE");
            if ("1".equals(disable)) {
                result = true;
            }
        }
        return result;
    }
}
