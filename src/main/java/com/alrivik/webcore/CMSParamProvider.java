/*
 * Reads configuration values from CMSService, with CDParamsService as fallback, and forwards CMS
 * change notifications to FoxyManager. getParam serves lookups. registerListeners stores the
 * ParamCallback and subscribes this provider for each key. After that, onParamChanged posts
 * reportParam, which pushes the changed key and value as a one-entry map.
 */
package com.alrivik.webcore;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.alrivik.business.us.cd.CDParamsService;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import coreparams.WelleVex2CollapseClickListener;
import adblock.FoxyManager;

import java.util.HashMap;
import java.util.Set;

public class CMSParamProvider implements WelleVex2CollapseClickListener, ParamConfigListener {

    private ParamCallback listener;
    private TransformListener callback;

    /**
     * An empty or null key yields null. Only when a TransformListener has been set do the five
     * listed keys get "0" as the CMS default; every other lookup passes an empty default.
     */
    public String getParam(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CMSService instance = CMSService.getInstance();
        String def = "";
        if (callback != null) {
            if ("show_native_ctrl_when_loading_type".equals(key)) {
                def = "0";
            }
            if ("show_media_extend_view_type".equals(key)) {
                def = "0";
            }
            if ("video_enable_below_fixed".equals(key)) {
                def = "0";
            }
            if ("ignore_touch_on_floating_win".equals(key)) {
                def = "0";
            }
            if ("hybrid_covered_check_type".equals(key)) {
                def = "0";
            }
            if (TextUtils.isEmpty(def)) {
                def = "";
            }
        }

        String param = instance.getParamConfig(key, def);
        // Only an empty or null CMS value falls through to CDParamsService; any non-empty CMS
        // value is returned as is.
        if (TextUtils.isEmpty(param)) {
            param = CDParamsService.getInstance().getParam(key);
        }
        return param;
    }

    public void setCallback(TransformListener transformListener) {
        callback = transformListener;
    }

    @Override
    public void onParamChanged(String key, String param, boolean isCacheParam) {
        ThreadManager.post(0, () -> {
            reportParam(this, param, key);
        });
    }

    /**
     * Nothing is forwarded until registerListeners has set listener, and blank values are dropped.
     * The isCacheParam flag from onParamChanged plays no part here.
     */
    public static void reportParam(CMSParamProvider provider, String value, String key) {
        if (provider.listener != null && StringUtils2.isNotBlank(value)) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                HashMap<String, String> params = new HashMap<>();
                params.put(key, value);
                FoxyManager.getInstance().updateCoreParams(1, params);
            }
        }
    }

    /**
     * listener is stored before any key is subscribed, so reportParam's check already passes once
     * notifications start. Each key's existing config listener is removed before this provider is
     * added for it.
     */
    public static void registerListeners(CMSParamProvider provider, ParamCallback callback, Set<String> keys) {
        provider.listener = callback;
        for (String key : keys) {
            CMSService.getInstance().removeConfigListener(key);
            CMSService.getInstance().addParamConfigListener(key, false, provider);
        }
    }
}
