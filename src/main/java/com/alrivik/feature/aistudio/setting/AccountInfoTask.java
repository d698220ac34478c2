/*
 * Signs a request URL, adds the session token from AccountManager to it as a parameter, and
 * enqueues an HTTP GET whose reply LoginInfoCallback turns into the presenter's login count.
 * Exceptions while building or enqueuing are caught, so run returns quietly.
 */
package com.alrivik.feature.aistudio.setting;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import urlsign.UrlSigner;

public final class AccountInfoTask implements Runnable {
    public final PersonalSettingPresenter presenter;

    public AccountInfoTask(PersonalSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        PersonalSettingPresenter personalSettingPresenter = this.presenter;
        try {
            Http.get(URLUtil.addParam(UrlSigner.sign("", false, false), "", AccountManager.getInstance().getSessionToken(), true)).callback(new LoginInfoCallback(personalSettingPresenter)).enqueue();
        } catch (Exception e) {
        }
    }
}
