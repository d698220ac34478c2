/*
 * Decides whether the main menu's top icon group gets an activity footer item. It reads a start
 * and an end time string from remote config and parses both with one shared formatter in the
 * device's default time zone. The footer is set only while the current time falls inside that
 * window, and both ends count as inside. Missing text, text that fails to parse, or any other
 * exception leaves the footer cleared.
 */
package com.alrivik.feature.mainmenu;

import android.text.TextUtils;

import com.alrivik.business.us.cd.CDParamsService;

import app.context2.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class BackupStatistics {

    /**
     * Locale.US fixes how digits and separators are read, whatever the device locale is; the
     * pattern must match the config strings exactly or parse throws.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * 活动banner
     *
     * @param group 顶部几个图标group
     */
    void applyActivityBanner(MenuItemGroup group) {
        if (group == null) {
            return;
        }
        // The footer is cleared before anything else, so every early return or caught exception
        // below ends with no footer shown.
        group.footerItem = null;
        try {
            String startTimeStr = CDParamsService.getInstance().getParam("menu_top_float_view_activity_start_time", "2019-10-31 00:00:00");
            String endTimeStr = CDParamsService.getInstance().getParam("menu_top_float_view_activity_end_time", "2019-11-5 00:00:00");
            // -1 means "not parsed"; an empty string or a ParseException leaves the bound at -1,
            // and the check below then hides the footer.
            long startTime = -1L, endTime = -1L;

            try {
                if (!TextUtils.isEmpty(startTimeStr)) {
                    Date date = dateFormat.parse(startTimeStr);
                    startTime = date.getTime();
                }
            } catch (ParseException e) {
                Logger2.error("", e);
            }

            try {
                if (!TextUtils.isEmpty(endTimeStr)) {
                    Date date = dateFormat.parse(endTimeStr);
                    endTime = date.getTime();
                }
            } catch (ParseException e) {
                Logger2.error("", e);
            }

            long now = System.currentTimeMillis();
            // Both bounds are inclusive: a now equal to startTime or endTime still shows the item.
            if (startTime < 0 || endTime < 0 || now < startTime || now > endTime) {
                return;
            }

            group.footerItem = new MenuItem2(
                    49, "invalid", "invalid", 0, "夸克感谢你的陪伴");
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
