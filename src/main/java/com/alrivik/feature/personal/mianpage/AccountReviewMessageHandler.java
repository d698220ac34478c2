/*
 * Event listener that makes a PersonalSettingPresenter reload its account info when the
 * account-review notification arrives; every event is logged with whether it matched.
 */
package com.alrivik.feature.personal.mianpage;

import com.uc.sdk.ulog.ULog;

import event.NotificationIds;
import event.EventListener2;

public final class AccountReviewMessageHandler implements EventListener2 {
    public final PersonalSettingPresenter presenter;

    public AccountReviewMessageHandler(PersonalSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onEvent(int id, Object obj) {
        int i = NotificationIds.ACCOUNT_REVIEW;
        ULog.i("IMPersonalSettingPagePresenter", "receive account review message : " + (i == id));
        // Other event ids are only logged.
        if (i == id) {
            presenter.reloadAccountInfo();
        }
    }
}
