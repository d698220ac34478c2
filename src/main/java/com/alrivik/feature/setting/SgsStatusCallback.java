/*
 * Applies a pick from the SGS status dialog. It caches an enable flag, stores the chosen index,
 * sends the change to the JS SDK as an event, calls the optional caller callback, and then logs a
 * statistics event. Index 0 is the SGS status option; any other index is the common status.
 */
package com.alrivik.feature.setting;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.ui.prodialog.ListDialog;
import com.alrivik.ui.resource.ResourceUtil;

import settings.SettingsManager;

import app.state.ExpiringCache2;

import statdef.SgsSettingStatDef;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SgsStatusCallback implements ListDialog.OnItemSelectedListener {
    public final ValueCallback<Integer> callback;
    public final String entry;

    public SgsStatusCallback(ValueCallback<Integer> valueCallback, String entry) {
        this.callback = valueCallback;
        this.entry = entry;
    }

    @Override
    public final void onItemSelected(int selectedIndex) {
        String state = "1";
        JSONObject jSONObject = new JSONObject();
        try {
            // status is "1" only when index 0 is picked and search-web is enabled. Picking 0 while
            // search-web is off still caches "0".
            jSONObject.put("status", SgiSearchUrlHelper.isSearchWebEnabled() && selectedIndex == 0 ? "1" : "0");
        } catch (JSONException e) {
        }
        ExpiringCache2.getInstance().put("k_enable_sgs", jSONObject);
        // Stores the index itself, which the next showSgsSettingDialog reads back to check the
        // matching row.
        SettingsManager.getInstance().setInt("setting_sgs_status_select", selectedIndex);
        JSONObject jSONObject2 = new JSONObject();
        // state follows only the pick and ignores the search-web flag. So index 0 sends "1" here
        // even when the cached status above is "0".
        if (selectedIndex != 0) {
            state = "0";
        }
        try {
            jSONObject2.put("state", state);
        } catch (JSONException e2) {
        }
        JsSdkManager.getInstance().sendEvent("QKEVT_Global_SgsSettingChange", jSONObject2);
        ValueCallback<Integer> valueCallback = this.callback;
        // callback can be null; the settings page opens the dialog with a null callback.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(Integer.valueOf(selectedIndex));
        }
        HashMap hashMap = new HashMap();
        // Same label mapping as SgsCancelListener: index 0 gives common_sgs_status, any other
        // index gives common_sgs_common_status.
        hashMap.put("set_sgs", ResourceUtil.getString(selectedIndex == 0 ? R.string.common_sgs_status : R.string.common_sgs_common_status));
        hashMap.put("set_entry", this.entry);
        hashMap.put("set_type", "item_click");
        StatAgent.trackEventWithMap(SgsSettingStatDef.SGS_SELECT, hashMap);
    }
}
