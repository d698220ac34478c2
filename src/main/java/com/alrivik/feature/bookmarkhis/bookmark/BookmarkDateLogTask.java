/*
 * Stores today's date, formatted with the default locale's date format, under the preferences key
 * that BookmarkPresenterRefreshTask compares against to limit the login guide to one day.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import app.prefs2.PrefsUtil;

import java.text.DateFormat;
import java.util.Date;

public final class BookmarkDateLogTask implements Runnable {
    @Override
    public final void run() {
        final DateFormat dateFormat = DateFormat.getDateInstance();
        final String nowDate = dateFormat.format(new Date());
        PrefsUtil.putString("1B7EED8B27EECD8C", nowDate);
    }
}
