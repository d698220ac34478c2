/*
 * Logs a statistics event when the SGS choice dialog is cancelled without a pick, tagged with the
 * entry point the dialog was opened from.
 */
package com.alrivik.feature.setting;

import android.content.DialogInterface;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.resource.ResourceUtil;

import settings.SettingsManager;

import statdef.SgsSettingStatDef;

import java.util.HashMap;

public final class SgsCancelListener implements DialogInterface.OnCancelListener {
    public final String entry;

    public SgsCancelListener(String str) {
        this.entry = str;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        HashMap hashMap = new HashMap();
        // A cancel does not change the stored choice, so the stored value is reported. Stored 0
        // maps to the common_sgs_status label and any other value to common_sgs_common_status, the
        // same mapping SgsStatusCallback uses for picks.
        hashMap.put("set_sgs", ResourceUtil.getString(SettingsManager.getInstance().getInt("setting_sgs_status_select", 0) == 0 ? R.string.common_sgs_status : R.string.common_sgs_common_status));
        hashMap.put("set_entry", this.entry);
        // The "cancel" type separates this event from the "item_click" event that
        // SgsStatusCallback sends under the same SGS_SELECT key.
        hashMap.put("set_type", "cancel");
        StatAgent.trackEventWithMap(SgsSettingStatDef.SGS_SELECT, hashMap);
    }
}
