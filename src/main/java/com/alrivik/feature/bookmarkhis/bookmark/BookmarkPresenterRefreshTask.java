/*
 * Decides whether the bookmark page should show the login guide banner, and posts that decision,
 * together with the banner's image URL and link, to BookmarkPresenter through ThreadManager. The
 * guide is due only when checking is requested, the user is logged out, the guide is enabled, and
 * the date stored by BookmarkDateLogTask differs from today's date.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.ConditionResult;
import com.ucweb.common.util.thread.ThreadManager;

import app.prefs2.PrefsUtil;

import java.text.DateFormat;
import java.util.Date;

public final class BookmarkPresenterRefreshTask implements Runnable {

    public final BookmarkPresenter presenter;
    /**
     * When false, the banner update is still posted, but with the guide hidden and no exposure
     * reported.
     */
    public final boolean needsCheck;

    public BookmarkPresenterRefreshTask(BookmarkPresenter presenter, boolean needsCheck) {
        this.presenter = presenter;
        this.needsCheck = needsCheck;
    }

    @Override
    public final void run() {
        BookmarkPresenter presenter = this.presenter;
        boolean needsCheck = this.needsCheck;
        // Both this task and BookmarkDateLogTask format with DateFormat.getDateInstance(), so the
        // two strings match on the same day in the same locale.
        final String prevLogDate = PrefsUtil.getString("1B7EED8B27EECD8C", "");
        final DateFormat dateFormat = DateFormat.getDateInstance();
        final String nowDate = dateFormat.format(new Date());
        // the login guide is shown at most once a day, only to users who are not logged in
        final boolean showLoginGuideNeedsShow = needsCheck && !AccountManager.getInstance().isLoggedIn() && ConditionResult.getInstance().isLoginGuideEnabled() && !TextUtils.equals(nowDate, prevLogDate);
        // The image URL and link are read on the running thread and captured by the lambda, so the
        // posted update works with these fixed values.
        final String firstImgUrl = ConditionResult.getInstance().getFirstImgUrl();
        final String firstLink = ConditionResult.getInstance().getFirstLink();

        ThreadManager.post(2, () -> BookmarkPresenter.updateLoginBanner(presenter, showLoginGuideNeedsShow, firstImgUrl, firstLink));
        if (showLoginGuideNeedsShow) {
            StatAgent.onExposure(BookmarkStats.loginDisplay);
        }
    }

}
