/*
 * Exposes cloud sync switches to pages. One API stores the navigation sync setting, two read the
 * navigation and overall sync switches back as {"isEnable": boolean}, and one opens the sync guide
 * dialog for a named data type. Each branch answers through the callback and returns null, and an
 * unrecognised API name returns null without calling back.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

import cloudsync.CloudSyncSwitch;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.zenbefen.ZenbeFenManager;
import app.util5.StringUtils2;

import org.json.JSONObject;

/**
 * description  云同步开关
 */
public class CloudSyncSettingHandler implements JsApiExecutor {

    @Override
    public boolean checkAuth(String apiName, String url, String origin) {
        // Every page may call these APIs, because no origin check is made here.
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject apiArgs, int winId, String url, ResultCallback callBack) {
        if ("cloudsync.setNaviSyncSettingAndNotify".equals(apiName)) {
            // A missing isEnable reads as false, so a call without it turns navigation sync off.
            boolean isChecked = apiArgs.optBoolean("isEnable");
            SyncSettingStore.getInstance().setEnabled(SyncSettingType.NAVI, isChecked);
            callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            return null;
        }
        if ("cloudsync.getNaviSyncSetting".equals(apiName)) {
            // With no callback the read is skipped entirely, since there is nothing to return the
            // value to.
            if (callBack != null)
                try {
                    JSONObject object = new JSONObject();
                    object.put("isEnable", CloudSyncSwitch.isEnabled(SyncSettingType.NAVI));
                    callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
                } catch (Exception e) {
                    // Reached only if building the JSON reply throws. The page then gets
                    // UNKNOWN_ERROR instead of a value.
                    callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            return null;
        }

        if ("cloudsync.isCloudSyncEnable".equals(apiName)) {
            if (callBack != null)
                try {
                    JSONObject object = new JSONObject();
                    // Reports the overall cloud sync switch, not the navigation-specific setting
                    // read above.
                    object.put("isEnable", CloudSyncSwitch.isCloudSyncEnabled());
                    callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
                } catch (Exception e) {
                    callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            return null;
        }

        /**
         * 打开同步引导弹窗
         */
        if ("cloudsync.displayOpenZenbeFenDialog".equals(apiName)) {
            if (apiArgs == null) {
                callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                String type = apiArgs.optString("type");
                // Types are compared exactly, so "Bookmark" or an unknown type opens no dialog,
                // yet the page is still told OK.
                if (StringUtils2.equalsNullSafe("bookmark", type)) {
                    ZenbeFenManager.getInstance().showZenbeFen(SyncSettingType.BOOKMARK);
                } else if (StringUtils2.equalsNullSafe("wallpaper", type)) {
                    ZenbeFenManager.getInstance().showZenbeFen(SyncSettingType.WALLPAPER);
                } else if (StringUtils2.equalsNullSafe("bookshelf", type)) {
                    ZenbeFenManager.getInstance().showZenbeFen(SyncSettingType.BOOKSHELF);
                }
                callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

}
