/*
 * Decides whether the bookmark login banner should appear, reads its title texts, and posts a
 * BannerVisibilityTask to ThreadManager thread 2 to apply them. The stored date it compares with
 * is written by SaveDateTask under the same preference key, so once SaveDateTask has run the
 * banner stays hidden for the rest of that day.
 */
package bookmark;

import android.text.TextUtils;

import app.prefs2.PrefsUtil;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkStats;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkLoginBanner;
import com.alrivik.feature.bookmarkhis.history.model.HistoryLoginBannerConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.text.DateFormat;
import java.util.Date;

public final class BannerLoginTask implements Runnable {
    public final boolean canShowPrompt;
    public final BookmarkLoginBanner banner;

    public BannerLoginTask(boolean canShowPrompt, BookmarkLoginBanner bookmarkLoginBanner) {
        this.canShowPrompt = canShowPrompt;
        this.banner = bookmarkLoginBanner;
    }

    @Override
    public final void run() {
        String string = PrefsUtil.getString("26B0EDD7994FEE23", "");
        // Dates are compared as locale-formatted text, so a change of device locale can make the
        // stored date differ from today's text even on the same day.
        String format = DateFormat.getDateInstance().format(new Date());
        boolean showBanner = false;
        if (this.canShowPrompt && !AccountManager.getInstance().isLoggedIn() && HistoryLoginBannerConfig.getInstance().isLoginBannerEnabled() && !TextUtils.equals(format, string)) {
            showBanner = true;
        }
        // Titles are read even when the banner will be hidden; BannerVisibilityTask uses them only
        // when visible.
        String title = HistoryLoginBannerConfig.getInstance().getLoginBannerTitle();
        String subTitle = HistoryLoginBannerConfig.getInstance().getLoginBannerSubTitle();

        ThreadManager.post(2, new BannerVisibilityTask(this.banner, showBanner, title, subTitle));
        if (showBanner) {
            // Counts the display only when showBanner is true; BannerVisibilityTask separately
            // reports HistoryStats.onLoginBannerShow when it shows the view.
            StatAgent.trackSimpleEvent(BookmarkStats.loginDisplay);
        }
    }
}
