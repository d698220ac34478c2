/*
 * Handles the result of an avatar profile update and logs it. It then branches on getAvatarStatus.
 * Statuses 0 and 2 each show their own toast, and status 1 broadcasts PROFILE_UPDATED through
 * EventCenter with a null payload. Each of those three clears the presenter's loading state.
 */
package app.aistudio.settings;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import event.NotificationIds;

import event.EventCenter;

import profile.ProfileUpdateResult;

public final class AvatarUploadCallback implements ValueCallback {
    public final AvatarPresenter presenter;

    public AvatarUploadCallback(AvatarPresenter avatarPresenter) {
        this.presenter = avatarPresenter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value of another type throws ClassCastException here, and a null value throws
        // NullPointerException at the switch.
        ProfileUpdateResult result = (ProfileUpdateResult) obj;
        AvatarPresenter avatarPresenter = this.presenter;
        avatarPresenter.getClass();
        ULog.i("PersonalNickNamePagePresenter", "updateProfile:" + result);
        switch (result.getAvatarStatus()) {
            case 0:
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_avatar_padding_review), 0);
                avatarPresenter.setLoading(false);
                return;
            case 1:
                EventCenter.getInstance().send(NotificationIds.PROFILE_UPDATED, null);
                avatarPresenter.setLoading(false);
                return;
            case 2:
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_avatar_review_fail), 0);
                avatarPresenter.setLoading(false);
                return;
            // Any other status returns with no toast, no broadcast and no loading reset.
            default:
                return;
        }
    }
}
