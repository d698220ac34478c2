package com.alrivik.feature.personal.mianpage;

import com.alrivik.feature.personal.mianpage.view.PersonalPageWindow;

import message.EventDispatcher;
import message.MessageIds;
import presenter.BasePresenter;

/**
 * What the personal page window and PersonalController ask of the page's presenter. The page's
 * change notices (account, avatar, nickname, cloud drive) reload the matching part of the page.
 */
public interface PersonalPagePresenter2 extends BasePresenter {
    void refreshNickname();

    void refreshAvatar();

    void bindWindow(PersonalPageWindow window);

    void openNovelVipPage();

    void onVipEntryClick();

    void refreshMemberInfo();

    void startCloudSync();

    void reloadAccountInfo();

    void openCloudDrive();

    void onBookmarkSyncStart();

    void onBookmarkSyncRetry();

    default void refreshAccountInfo() {
        reloadAccountInfo();
    }

    default void onAvatarChanged() {
        refreshAvatar();
    }

    default void onNickNameChanged() {
        refreshNickname();
    }

    /** Cloud drive membership and capacity changed. */
    default void onCloudDriveInfoChanged() {
        refreshMemberInfo();
    }

    /** The page's back button: closes the page. */
    default void onResume() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_REMOVE_PERSONAL_PAGE, 0, 0, Boolean.TRUE);
    }

    /** The page's setting button: opens the account settings page. */
    default void onSignatureClick() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PERSONAL_SETTING_PAGE, 0, 0, null);
    }

    /** The bookmark block's refresh icon. */
    default void onBookmarkClick() {
        startCloudSync();
    }

    default void onNovelClick() {
        openNovelVipPage();
    }

    default void onCloudDriveClick() {
        openCloudDrive();
    }

    /** Avatar or nickname: opens the account settings page, where both are edited. */
    default void onProfileClick() {
        onSignatureClick();
    }
}
