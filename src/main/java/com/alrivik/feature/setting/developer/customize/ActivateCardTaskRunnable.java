/*
 * Resets the record of consumed card task ids to an empty string, under the same preference key
 * that CardDataSetting reads and displays as that list.
 */
package com.alrivik.feature.setting.developer.customize;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

public final class ActivateCardTaskRunnable implements Runnable {
    public ActivateCardTaskRunnable() {
    }

    @Override
    public final void run() {
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "35EE165A0EA33802DA2FC63D6CE7DDAE", "");
    }
}
