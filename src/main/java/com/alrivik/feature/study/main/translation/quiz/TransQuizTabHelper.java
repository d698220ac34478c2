/*
 * Tracks, one calendar day at a time, whether the translation quiz tab was shown or closed. It
 * stores today's formatted date under two SettingFlags keys and later compares it with the current
 * date. recordShowDay and recordCloseDay write those keys; isShownToday and shouldShowGuide read
 * them. The date_format resource sets the granularity, so the keys only work per day if that
 * format resolves to a day or coarser.
 */
package com.alrivik.feature.study.main.translation.quiz;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import app.util5.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TransQuizTabHelper {

    private static String getToday(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ResourceUtil.getString(R.string.date_format));
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    public static void recordCloseDay() {
        SettingFlags.setStringValue("last_close_trans_quiz_tab_day", getToday());
    }

    public static void recordShowDay() {
        String today = getToday();
        // The value is written only when the stored day differs, so repeated calls on the same day
        // skip the write.
        if (!StringUtils2.equals(today, SettingFlags.getStringValue("last_show_trans_quiz_tab_day", ""))){
            SettingFlags.setStringValue("last_show_trans_quiz_tab_day", today);
        }
    }

    public static boolean shouldShowGuide() {
        // The remote switch defaults to "1". Any other value turns the guide off, whatever the
        // close day.
        String value = CMSService.getInstance().getParamConfig("cms_trans_show_quiz_guide","1");
        if (!StringUtils2.equals(value,"1")){
            return false;
        }
        String today = getToday();
        // The empty default means the tab was never closed, so the guide shows until
        // recordCloseDay runs today.
        String close = SettingFlags.getStringValue("last_close_trans_quiz_tab_day", "");
        boolean equals = StringUtils2.equals(today, close);
        return !equals;
    }

    public static boolean isShownToday(){
        String today = getToday();
        String showDay = SettingFlags.getStringValue("last_show_trans_quiz_tab_day", "");
        return StringUtils2.equals(today,showDay);
    }

}
