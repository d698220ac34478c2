/*
 * Applies a precomputed visibility decision to the bookmark login banner, setting its title,
 * subtitle and show report when visible, and hiding it otherwise.
 */
package bookmark;

import android.view.View;

import app.history2.HistoryStats;

import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkLoginBanner;

public final class BannerVisibilityTask implements Runnable {
    public final boolean visible;
    public final BookmarkLoginBanner banner;
    public final String title;
    public final String subtitle;

    public BannerVisibilityTask(BookmarkLoginBanner bookmarkLoginBanner, boolean visible, String title, String subtitle) {
        this.banner = bookmarkLoginBanner;
        this.visible = visible;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public final void run() {
        BookmarkLoginBanner bookmarkLoginBanner = this.banner;
        // A null banner makes the task a no-op.
        if (bookmarkLoginBanner != null) {
            if (this.visible) {
                bookmarkLoginBanner.setVisibility(View.VISIBLE);
                bookmarkLoginBanner.setTitle(this.title);
                bookmarkLoginBanner.setSubTitle(this.subtitle);
                HistoryStats.onLoginBannerShow();
                // Returning here keeps the visible path from falling through to the GONE call.
                return;
            }
            // GONE rather than INVISIBLE, so the hidden banner takes no layout space.
            bookmarkLoginBanner.setVisibility(View.GONE);
        }
    }
}
