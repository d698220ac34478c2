/*
 * Runnable that sends a signed HTTP GET carrying the current service ticket and hands the response
 * to a LoginInfoCallback bound to the given presenter.
 */
package com.alrivik.feature.personal.mianpage;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import urlsign.UrlSigner;

public final class AccountInfoFetchTask implements Runnable {
    public final AccountSettingsPresenter presenter;

    public AccountInfoFetchTask(AccountSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        AccountSettingsPresenter presenter = this.presenter;
        try {
            // The request is only enqueued here, and its result arrives later. Any exception while
            // building or queuing it is dropped, so the presenter hears nothing.
            Http.get(URLUtil.appendParam(UrlSigner.sign("", false, false), "", AccountManager.getInstance().getServiceTicket(), true)).callback(new LoginInfoCallback(presenter)).enqueue();
        } catch (Exception unused) {
        }
    }
}
