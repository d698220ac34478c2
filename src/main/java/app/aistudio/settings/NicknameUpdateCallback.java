/*
 * Handles the result of the profile update sent by NicknameEditPresenter.submitNickname and logs
 * it. It then branches on getNicknameStatus. Statuses 0 and 2 each show their review toast, and
 * status 1 broadcasts PROFILE_UPDATED through EventCenter. All three then send NICKNAME_LOADING
 * with Boolean.FALSE through EventDispatcher rather than calling the presenter.
 */
package app.aistudio.settings;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import message.EventDispatcher;
import event.NotificationIds;

import studio.StudioMessages;

import event.EventCenter;

import profile.ProfileUpdateResult;

public final class NicknameUpdateCallback implements ValueCallback {
    public final NicknameEditPresenter presenter;

    public NicknameUpdateCallback(NicknameEditPresenter nicknameEditPresenter) {
        this.presenter = nicknameEditPresenter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value of another type throws ClassCastException here, and a null value throws
        // NullPointerException at the switch.
        ProfileUpdateResult result = (ProfileUpdateResult) obj;
        NicknameEditPresenter nicknameEditPresenter = this.presenter;
        nicknameEditPresenter.getClass();
        ULog.i("PersonalNickNamePagePresenter", "updateProfile:" + result);
        switch (result.getNicknameStatus()) {
            case 0:
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_padding_review), 0);
                EventDispatcher.getInstance().sendMessageWithArgs(StudioMessages.NICKNAME_LOADING, 0, 0, Boolean.FALSE);
                return;
            case 1:
                EventCenter.getInstance().send(NotificationIds.PROFILE_UPDATED, null);
                EventDispatcher.getInstance().sendMessageWithArgs(StudioMessages.NICKNAME_LOADING, 0, 0, Boolean.FALSE);
                return;
            case 2:
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_review_fail), 0);
                EventDispatcher.getInstance().sendMessageWithArgs(StudioMessages.NICKNAME_LOADING, 0, 0, Boolean.FALSE);
                return;
            // Any other status returns with no toast and no NICKNAME_LOADING message.
            default:
                return;
        }
    }
}
