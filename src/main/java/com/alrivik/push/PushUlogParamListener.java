/*
 * Whenever the cms_push_opt_ulog_enable CMS parameter arrives, saves its value as push_u_log in
 * the push_prefetch_switch_new preferences. Other keys and the changed flag are ignored.
 */
package com.alrivik.push;

import com.uc.sdk.cms.listener.ParamConfigListener;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

// CMS 参数变更监听，写入推送 ulog 开关
public final class PushUlogParamListener implements ParamConfigListener {

    // 接收 CMS 配置变化回调
    @Override
    public final void onParamChanged(String key, String value, boolean changed) {
        if ("cms_push_opt_ulog_enable".equals(key)) {
            SharedPrefs.putStringIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "push_u_log", value);
        }
    }
}
