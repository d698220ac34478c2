/*
 * Builds and shows one of two screens on request: the M3U8 manager screen or the convert-history
 * screen. For each, it creates a page, links the page to its presenter and pushes the page onto
 * the window manager. Positive and negative action messages go to the manager presenter as a
 * boolean result, but only while that presenter is active. Notifications re-theme whichever pages
 * exist and report file changes to M3U8ChangeNotifier and the manager page when the path passes
 * M3U8Util.isM3u8File. The four page and presenter fields are the shared state: each is set when
 * its screen is shown, and handleWindowExit clears all four together.
 */
package com.alrivik.feature.m3u8tomp4;

import android.os.Message;

import com.alrivik.feature.m3u8tomp4.ui.M3U8ManagerPage;
import com.alrivik.feature.m3u8tomp4.ui.M3U8ManagerPresenter;
import com.alrivik.feature.m3u8tomp4.ui.history.M3U8ConvertHistoryPage;
import com.alrivik.feature.m3u8tomp4.ui.history.M3U8ConvertHistoryPresenter;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.ui.base.controller.BaseController;

import m3u8entry.ControllerExitListener;
import message.MessageIds;
import event.NotificationIds;
import notifier.M3U8ChangeNotifier;

public class M3U8ManagerController extends BaseController {

    /**
     * Set when its screen is shown and reset to null by onWindowExit, so every later read checks
     * for null first.
     */
    private M3U8ManagerPage mM3U8ManagerPage;
    private M3U8ManagerPresenter mM3U8ManagerPresenter;

    private M3U8ConvertHistoryPage mM3U8ConvertHistoryPage;
    private M3U8ConvertHistoryPresenter mM3U8ConvertHistoryPresenter;

    // Releases the pages and presenters held by the given controller.
    public static void handleWindowExit(M3U8ManagerController controller) {
        controller.onWindowExit();
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.SHOW_M3U8_MANAGER) {
            M3U8Util.setEnabled(false);

            // Each show message builds fresh instances and overwrites the fields, so only the most
            // recently shown manager screen receives actions and notifications.
            mM3U8ManagerPage = new M3U8ManagerPage(getActivity());
            mM3U8ManagerPresenter = new M3U8ManagerPresenter(mM3U8ManagerPage, getWindowManager(), new ControllerExitListener(this));
            // The page gets its presenter before it is pushed, and open() runs only after the
            // push, so the presenter starts on a page that is already on the window stack.
            mM3U8ManagerPage.setPresenter(mM3U8ManagerPresenter);

            mM3U8ManagerPage.isShowTitleBar(true);
            mM3U8ManagerPage.setEnableSwipeGesture(true);
            getWindowManager().pushWindow(mM3U8ManagerPage, true);

            mM3U8ManagerPresenter.open();
        } else if (what == MessageIds.SHOW_M3U8_CONVERT_HISTORY) {
            mM3U8ConvertHistoryPage = new M3U8ConvertHistoryPage(getActivity());
            mM3U8ConvertHistoryPresenter = new M3U8ConvertHistoryPresenter(mM3U8ConvertHistoryPage, getWindowManager());
            mM3U8ConvertHistoryPage.setPresenter(mM3U8ConvertHistoryPresenter);

            mM3U8ConvertHistoryPage.isShowTitleBar(true);
            mM3U8ConvertHistoryPage.setEnableSwipeGesture(true);
            getWindowManager().pushWindow(mM3U8ConvertHistoryPage, true);

            mM3U8ConvertHistoryPresenter.startLoading();
        } else if (what == MessageIds.M3U8_ACTION_POSITIVE) {
            // The presenter is null if the manager screen was never shown or after onWindowExit,
            // and an inactive presenter does not get the result.
            if (mM3U8ManagerPresenter != null && mM3U8ManagerPresenter.isActive()) {
                mM3U8ManagerPresenter.onActionResult(true);
            }
        } else if (what == MessageIds.M3U8_ACTION_NEGATIVE) {
            if (mM3U8ManagerPresenter != null && mM3U8ManagerPresenter.isActive()) {
                mM3U8ManagerPresenter.onActionResult(false);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (NotificationIds.THEME_CHANGED == what) {
            if (mM3U8ManagerPage != null) {
                mM3U8ManagerPage.onThemeChanged();
            }

            if (mM3U8ConvertHistoryPage != null) {
                mM3U8ConvertHistoryPage.onThemeChanged();
            }
        } else if (NotificationIds.FILES_CHANGED == what) {
            M3U8ChangeNotifier.notifyChanged();
        } else if (NotificationIds.FILE_ADDED == what || NotificationIds.FILE_REMOVED == what) {
            // An event is dropped before anyone hears of it if msg.obj is not a String path or
            // M3U8Util.isM3u8File rejects the path; for example, an added path that fails the
            // check reaches neither the notifier nor the page.
            if (!(msg.obj instanceof String) || !M3U8Util.isM3u8File((String) msg.obj, false)) {
                return;
            }
            M3U8ChangeNotifier.notifyChanged();
            // A removal reaches only the change notifier; only an addition is passed on to the
            // page.
            if (mM3U8ManagerPage != null && NotificationIds.FILE_ADDED == what) {
                mM3U8ManagerPage.onFileAdded((String) msg.obj);
            }
        }
    }

    /**
     * Drops all four references so the screens can be collected, and later messages and
     * notifications skip them through the null checks.
     */
    private void onWindowExit() {
        mM3U8ManagerPage = null;
        mM3U8ManagerPresenter = null;

        mM3U8ConvertHistoryPage = null;
        mM3U8ConvertHistoryPresenter = null;
    }
}
