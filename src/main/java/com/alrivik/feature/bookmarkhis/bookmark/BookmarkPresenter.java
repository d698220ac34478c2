package com.alrivik.feature.bookmarkhis.bookmark;

import android.content.Context;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Presenter of the bookmark window: keeps the controller and view it is given and the state of the
 * login banner; works out (BookmarkPresenterRefreshTask) whether the banner is to be shown when the
 * window is shown, in and out of folders, and when the cloud info is refreshed.
 */
public class BookmarkPresenter {

    private final Context mContext;
    private final BookmarkBarView mView;
    private BookmarkController mController;
    private boolean mInFolder;
    private boolean mShowLoginBanner;
    private String mLoginBannerImgUrl;
    private String mLoginBannerLink;

    public BookmarkPresenter(Context context, BookmarkBarView view) {
        mContext = context;
        mView = view;
    }

    public void attach(BookmarkController controller) {
        mController = controller;
    }

    public void onWindowShown() {
        refreshCloudInfo(true);
    }

    public void onEnterFolder() {
        mInFolder = true;
        // the login banner belongs to the root list only
        updateLoginBanner(this, false, mLoginBannerImgUrl, mLoginBannerLink);
    }

    public void onBackFromFolder() {
        mInFolder = mController != null && !mController.isRootDir();
        if (!mInFolder) {
            refreshCloudInfo(true);
        }
    }

    /** @param force whether the once-a-day login guide check is made */
    public void refreshCloudInfo(boolean force) {
        ThreadManager.execute(new BookmarkPresenterRefreshTask(this, force && !mInFolder));
    }

    /** Runs on the UI thread with what BookmarkPresenterRefreshTask worked out. */
    public static void updateLoginBanner(BookmarkPresenter presenter, boolean show, String imgUrl, String link) {
        if (presenter == null) {
            return;
        }
        boolean wasShown = presenter.mShowLoginBanner;
        presenter.mShowLoginBanner = show;
        presenter.mLoginBannerImgUrl = imgUrl;
        presenter.mLoginBannerLink = link;
        if (show && !wasShown) {
            // the guide is shown at most once a day: remember the day it was shown
            ThreadManager.execute(new BookmarkDateLogTask());
        }
        if (presenter.mView != null) {
            presenter.mView.refreshView();
        }
    }
}
