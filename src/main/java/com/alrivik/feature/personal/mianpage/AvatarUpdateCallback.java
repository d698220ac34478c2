/*
 * Handles the review result of an avatar update started by AvatarUploadTask. It logs the result,
 * then turns the avatar status into a toast and a setUploading call on
 * PersonalEditAvatarPresenter, and posts a profile-updated notification when the status is 1.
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

public final class AvatarUpdateCallback implements ValueCallback {
    public final PersonalEditAvatarPresenter presenter;

    public AvatarUpdateCallback(PersonalEditAvatarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be a non-null ReviewResult; otherwise the cast or getAvatarStatus throws.
        ReviewResult reviewResult = (ReviewResult) obj;
        PersonalEditAvatarPresenter presenter = this.presenter;
        ULog.i("PersonalNickNamePagePresenter", "updateProfile:" + reviewResult);
        // Status 0 shows the account_avatar_padding_review toast and reports false. Status 1
        // reports true and posts PROFILE_UPDATED. Status 2 shows the review-fail toast and reports
        // false. Any other value does nothing.
        int i = reviewResult.getAvatarStatus();
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_avatar_review_fail), Toast.LENGTH_SHORT);
                    presenter.setUploading(false);
                    return;
                }
                return;
            }
            presenter.setUploading(true);
            EventCenter.getInstance().post(NotificationIds.PROFILE_UPDATED, null);
            return;
        }
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_avatar_padding_review), Toast.LENGTH_SHORT);
        presenter.setUploading(false);
    }
}
