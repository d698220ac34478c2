/*
 * Stores today's date, formatted in the default locale's date style, as a string preference under
 * a fixed key.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import java.text.DateFormat;
import java.util.Date;

import app.prefs2.PrefsUtil;

// 把当天的日期写入偏好设置
public final class DateLogRunnable implements Runnable {
    @Override
    public final void run() {
        DateFormat result = DateFormat.getDateInstance();
        PrefsUtil.putString("13F6A3C49DC922D7", result.format(new Date()));
    }
}
