/*
 * Handles the review result of a nickname update. It logs the result, then turns the nickname
 * status into a toast and a setSaving call on NickNamePresenter, and posts a profile-updated
 * notification when the status is 1.
 */
package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import accountdata.ReviewResult;

import event.NotificationIds;

import event.EventCenter;

public final class NicknameReviewCallback implements ValueCallback {
    public final NickNamePresenter presenter;

    public NicknameReviewCallback(NickNamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be a non-null ReviewResult; otherwise the cast or getNicknameStatus
        // throws.
        ReviewResult reviewResult = (ReviewResult) obj;
        NickNamePresenter presenter = this.presenter;
        ULog.i("PersonalNickNamePagePresenter", "updateProfile:" + reviewResult);
        // Status 0 shows the account_nickname_padding_review toast and calls setSaving(false).
        // Status 1 calls setSaving(true) and posts PROFILE_UPDATED. Status 2 shows the review-fail
        // toast and calls setSaving(false). Other values do nothing.
        int i = reviewResult.getNicknameStatus();
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_review_fail), Toast.LENGTH_SHORT);
                    presenter.setSaving(false);
                    return;
                }
                return;
            }
            presenter.setSaving(true);
            EventCenter.getInstance().post(NotificationIds.PROFILE_UPDATED, null);
            return;
        }
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_padding_review), Toast.LENGTH_SHORT);
        presenter.setSaving(false);
    }
}
