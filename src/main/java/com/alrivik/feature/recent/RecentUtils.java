package com.alrivik.feature.recent;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;

import com.alrivik.feature.recent.cms.RecentConfigCmsData;

import java.util.Calendar;
import java.util.Date;

import app.recent.RecentConfigManager;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Helpers shared by the recent-items pages: the length of the "recent" window from the CMS
 * config, its cut-off date, panel backgrounds and opening a visited site.
 */
public final class RecentUtils {
    /** Days counted as recent when the CMS config gives no positive cycle. */
    private static final int DEFAULT_RECENT_CYCLE_DAYS = 7;

    private RecentUtils() {
    }

    /** Number of days whose visits count as recent. */
    public static int getRecentCycle() {
        RecentConfigCmsData config = RecentConfigManager.getInstance().getConfig();
        if (config == null || config.recentCycle <= 0) {
            return DEFAULT_RECENT_CYCLE_DAYS;
        }
        return config.recentCycle;
    }

    /** Midnight (local time) of the day {@code days} days before today. */
    public static Date getDateDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** A solid rounded rectangle with the given corner radius in pixels. */
    public static Drawable createRoundRectDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** Opens the url in a new window brought to the front. */
    public static void openUrlInNewWindow(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isForeground", true);
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_URL_NEW_WINDOW, 0, 0, bundle);
    }

    /** Opens a recently visited site. */
    public static void openWebsite(String url) {
        openUrlInNewWindow(url);
    }

    /** Switches to incognito browsing, then opens the url in a new window. */
    public static void openUrlInPrivacyMode(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        EventDispatcher.getInstance().dispatch(MessageIds.SWITCH_INCOGNITO_MODE, 0, 0, true);
        openUrlInNewWindow(url);
    }
}
