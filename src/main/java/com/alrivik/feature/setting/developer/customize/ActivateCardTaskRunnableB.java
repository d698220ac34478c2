/*
 * Resets the record of consumed login-dependent card task ids to an empty string, under the key
 * CardDataSetting reads for that list.
 */
package com.alrivik.feature.setting.developer.customize;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

public final class ActivateCardTaskRunnableB implements Runnable {
    public ActivateCardTaskRunnableB() {
    }

    @Override
    public final void run() {
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "AADB9BAFC0573864D1DB1D4158E6D134", "");
    }
}
