/*
 * Steps the page font size one level up or down along fontSizes from a deep link. matches first
 * asks CHECK_CURRENT_PAGE whether the page allows it. adjustFontSize then finds the index of the
 * current size and reads add or minus from the URL-decoded extra JSON. It writes the neighbouring
 * size to both FoxyManager and the setting_font_size setting. Tips appear only when the link
 * prefers cache.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;
import adblock.FoxyManager;
import settings.SettingsManager;

/**
 * 调整字号
 * 5 档字号
 * 1 个 ultra small，80%
 * 2 个 small，90%
 * 3 个 middle，100%
 * 4 个 large，120%
 * 5 个 ultra large，140%
 */
public class SettingFontSizeHandler implements CachedAdMatcher {

    /**
     * Sorted ascending, with adjacent indexes as the steps. Index 3 (120) is the fallback position
     * when the current size is not listed.
     */
    private int[] fontSizes = new int[]{80, 90, 100, 120, 140};

    @Override
    public boolean matches(AdRequestParams deepLink) {
        try {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.CHECK_CURRENT_PAGE, 0, 0, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean suc) {
                    if (suc) {
                        adjustFontSize(SettingFontSizeHandler.this, deepLink);
                    } else {
                        if (deepLink.isPreferCache()) {
                            ToastHelper.showError(ResourceUtil.getString(R.string.skill_tip_can_not_tuning_textsize));
                        }
                    }
                }
            });
            // Returns true once the check is sent, whether or not a size changes.
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Static with the handler passed in, so the callback can reach that instance's fontSizes.
     */
    static void adjustFontSize(SettingFontSizeHandler handler, AdRequestParams deepLink) {
        try {
            //current font step, index 3 when the current size is not in the list
            int currentFontSize = FoxyManager.getInstance().getFontSize();
            // For example, a current size of 100 gives position 2. An unlisted 110 gives 3, so add
            // sets 140 and minus sets 100.
            int position = 3;
            for (int i = 0; i < handler.fontSizes.length; i++) {
                if (handler.fontSizes[i] == currentFontSize) {
                    position = i;
                    break;
                }
            }

            //target action
            String extraData = deepLink.getExtraJson();
            extraData = URLDecoder.decode(extraData, "UTF-8");
            JSONObject data = new JSONObject(extraData);
            // A missing action throws and is swallowed. An unknown action returns with no change
            // and no tip.
            String action = data.getString("action");
            boolean isAdd;
            if (action.equals("add")) {
                isAdd = true;
            } else if (action.equals("minus")) {
                isAdd = false;
            } else {
                return;
            }

            //already at tail or head
            if (isAdd && position == handler.fontSizes.length - 1) {
                if (deepLink.isPreferCache()) {
                    ToastHelper.showError(ResourceUtil.getString(R.string.skill_tip_reach_max_textsize));
                }
                return;
            }
            if (!isAdd && position == 0) {
                if (deepLink.isPreferCache()) {
                    ToastHelper.showError(ResourceUtil.getString(R.string.skill_tip_reach_min_textsize));
                }
                return;
            }

            if (isAdd) {
                // FoxyManager and the stored setting receive the same value.
                FoxyManager.getInstance().setFontSize(handler.fontSizes[position + 1]);
                SettingsManager.getInstance().setInt("setting_font_size", handler.fontSizes[position + 1]);
                if (deepLink.isPreferCache()) {
                    ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_tuning_textsize_bigger));
                }
                return;
            }
            FoxyManager.getInstance().setFontSize(handler.fontSizes[position - 1]);
            SettingsManager.getInstance().setInt("setting_font_size", handler.fontSizes[position - 1]);
            if (deepLink.isPreferCache()) {
                ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_tuning_textsize_smaller));
            }
            return;
        } catch (Exception e) {
        }
    }
}
