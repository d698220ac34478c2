/*
 * Builds and shows the two-choice SGS status dialog, and provides a shared click throttle.
 * showSgsSettingDialog reads the stored choice to pre-check a row. It wires up three listeners,
 * all tagged with the caller's entry string: SgsStatusCallback for a pick,
 * ProtocolLinkClickListener for the header link, and SgsCancelListener for a cancel.
 * tryAcquireClick keeps a single static timestamp that every caller shares.
 */
package com.alrivik.feature.setting;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.setting.view.widget.UI4LargeSubtitleSelectItemView;
import com.alrivik.ui.resource.ResourceUtil;

import com.alrivik.feature.setting.view.widget.SelectItemDialog;

import app.context2.AppContextHolder;

import settings.SettingsManager;

import java.util.ArrayList;

public class SgsSettingHelper {
    /**
     * Time of the last accepted click in milliseconds. It starts at 0, so the first call passes.
     */
    private static long lastClickTime;

    public static void showSgsSettingDialog(ValueCallback<Integer> callback, String entry) {
        int curStatusValue = SettingsManager.getInstance().getInt("setting_sgs_status_select", 0);
        ArrayList arrayList = new ArrayList();
        // Item ids 0 and 1 are the same values SgsStatusCallback stores in
        // setting_sgs_status_select. That lets the stored value passed to setItems below mark the
        // matching row.
        UI4ItemSelectListView.ItemData itemData = new UI4ItemSelectListView.ItemData(0, "", ResourceUtil.getString(R.string.common_sgs_status_sug));
        itemData.setSubTitle(ResourceUtil.getString(R.string.common_sgs_status_detail));
        UI4ItemSelectListView.ItemData itemData2 = new UI4ItemSelectListView.ItemData(1, "", ResourceUtil.getString(R.string.common_sgs_common_status));
        itemData2.setSubTitle(ResourceUtil.getString(R.string.common_sgs_common_status_detail));
        arrayList.add(itemData);
        arrayList.add(itemData2);

        SelectItemDialog dialog = new SelectItemDialog(AppContextHolder.getContext(), true, UI4LargeSubtitleSelectItemView.class);
        dialog.setItems(arrayList, curStatusValue);
        dialog.setOnItemSelectedListener(new SgsStatusCallback(callback, entry));
        String title = ResourceUtil.getString(R.string.common_sgs_title);
        String subtitle = ResourceUtil.getString(R.string.common_sgs_subtitle);
        int color = 1;
        dialog.setHeader(title, subtitle, color, new ProtocolLinkClickListener(dialog));
        // Cancelling only logs; the stored choice is left as it was.
        dialog.setOnCancelListener(new SgsCancelListener(entry));
        dialog.show();
    }

    // Returns true at most once per 300 ms
    public static boolean tryAcquireClick() {
        long cur = System.currentTimeMillis();
        // The comparison is strictly greater. With the last accepted click at 1000, a call at 1300
        // returns false, while a call at 1301 returns true and stores 1301. A rejected call does
        // not move the timestamp.
        if (cur - lastClickTime > 300) {
            lastClickTime = cur;
            return true;
        }
        return false;
    }
}
