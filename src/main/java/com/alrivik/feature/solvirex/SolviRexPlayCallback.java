/*
 * Routes player lifecycle events for one card in the short-video pager to the container's shared
 * state, the JS event sender, stats and the presenter. Each handler looks up its article again
 * from the container's adapter at the fixed position, so with no adapter the article is null and
 * most reporting is skipped. Playback progress lives in the article's currentSeek and is handed to
 * saveLastArticleProgress on start, pause and complete. Playback errors and switch suggestions
 * both ask the presenter to refresh the play URL for this position, each with a different pair of
 * callbacks.
 */
package com.alrivik.feature.solvirex;

import app.player.DefaultPlayerCallback;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.stat.MiniSeriesKeyPointTracer;
import com.alrivik.feature.solvirex.stat.MiniSeriesVideoStat;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import solvirex.NotWifiToastTask;
import solvirex.ReportAfterAllowCallback;
import solvirex.ReportOnAllowCallback;
import solvirex.SolviRexLog;

import solvirex.jsapi.SolviRexEventSender;

import solvirex.preload.PreloadManager;

/**
 * Bound to one card and one pager index for its whole life; it keeps the index rather than the
 * article, so each event reads whatever the adapter holds at that index now.
 */
class SolviRexPlayCallback extends DefaultPlayerCallback {
    final QkSolviRexContainer container;

    final int position;

    final QkSolviRexSingleCard card;

    SolviRexPlayCallback(QkSolviRexContainer container, int position, QkSolviRexSingleCard card) {
        this.container = container;
        this.position = position;
        this.card = card;
    }

    /**
     * Null when the container has no adapter; otherwise the adapter item is cast, so the adapter
     * must hold QkVideoPlayArticle items or the cast throws.
     */
    private QkVideoPlayArticle getArticle() {
        QkVideoPlayArticle article = null;
        if (QkSolviRexContainer.adapterOf(container) != null) {
            article = (QkVideoPlayArticle) QkSolviRexContainer.adapterOf(container).getItem(position);
        }
        return article;
    }

    @Override
    public void onStart() {
        QkVideoPlayArticle article = getArticle();
        QkSolviRexContainer.saveLastArticleProgress(container, article);
        QkSolviRexContainer.setFocusedArticle(container, article);
        if (article != null && article.playInfo != null) {
            SolviRexEventSender.notifyPlayerStart(article.playInfo.umsId, article.playUrl, article.playInfo.url);
        }
        // The shown flag is container-wide static state and is set before the task is posted, so
        // later starts skip the toast even before it appears; the toast itself is posted with a
        // 300 ms delay.
        if (!QkSolviRexContainer.isNotWifiToastShown() && NetworkUtil.isMobileNetwork()) {
            QkSolviRexContainer.setNotWifiToastShown(true);
            // 延时toast
            ThreadManager.postDelayed(2, new NotWifiToastTask(), 300L);
        }
        // Preloading is requested on every start over mobile data, independently of whether the
        // toast was already shown.
        if (NetworkUtil.isMobileNetwork()) {
            PreloadManager.getInstance().preload();
        }
        QkVFVideoPlayer player = card.getQkVFPlayer();
        if (QkSolviRexContainer.isShowingOf(container) && player != null && QkSolviRexContainer.presenterOf(container) != null) {
            // Checking the set and then adding to it means the play stat is reported once per
            // article, so replays of the same article are not counted again; it also needs the
            // container showing and both player and presenter present.
            if (!QkSolviRexContainer.shownArticlesOf(container).contains(article)) {
                MiniSeriesVideoStat.INSTANCE.reportPlay(player, QkSolviRexContainer.presenterOf(container).getPlayMode());
                QkSolviRexContainer.shownArticlesOf(container).add(article);
            }
        }
    }

    @Override
    public void onPause() {
        // Same lookup as getArticle, written inline.
        QkVideoPlayArticle article = null;
        if (QkSolviRexContainer.adapterOf(container) != null) {
            article = (QkVideoPlayArticle) QkSolviRexContainer.adapterOf(container).getItem(position);
        }
        QkSolviRexContainer.saveLastArticleProgress(container, article);
        if (article != null && article.playInfo != null) {
            // Only the card at the pager's current item reports a pause, so pauses of off-screen
            // cards stay silent; the last argument is true while the presenter is not in the
            // background.
            if (QkSolviRexContainer.viewPagerOf(container) != null && QkSolviRexContainer.viewPagerOf(container).getCurrentItem() == position) {
                if (QkSolviRexContainer.presenterOf(container) != null) {
                    SolviRexEventSender.notifyPlayerPause(article.playInfo.umsId, article.playUrl, article.playInfo.url,
                            !QkSolviRexContainer.presenterOf(container).isInBackground());
                }
            }
        }
    }

    @Override
    public void onComplete() {
        SolviRexLog.logIfEnabled("QkSolviRexContainer", "onComplete, position:" + position, false);
        QkVideoPlayArticle article = getArticle();
        if (article != null) {
            QkSolviRexContainer.saveLastArticleProgress(container, article);
            // Reset after the progress save, so the save sees the finished position and the next
            // play of this article starts from zero.
            article.currentSeek = 0;
            if (article.playInfo != null) {
                SolviRexEventSender.notifyPlayerEnd(article.playInfo.umsId, article.playUrl, article.playInfo.url);
            }
            // 播放完成
            if (position + 1 < QkSolviRexContainer.adapterOf(container).getCount()) {
                if (QkSolviRexContainer.presenterOf(container) != null) {
                    if (QkSolviRexContainer.presenterOf(container).getPlayMode() != 1) {
                        QkSolviRexContainer.viewPagerOf(container).setCurrentItem(position + 1, true, -1);
                    }
                }
            }
        }
        // The completion stat does not depend on the article lookup and is sent even when the
        // article is null.
        QkVFVideoPlayer player = card.getQkVFPlayer();
        if (QkSolviRexContainer.presenterOf(container) != null && player != null) {
            MiniSeriesVideoStat.INSTANCE.reportComplete(player, QkSolviRexContainer.presenterOf(container).getPlayMode());
        }
    }

    @Override
    public void onBufferStart() {
        QkVideoPlayArticle article = getArticle();
        if (article != null && article.playInfo != null) {
            // The status string "1" marks buffering start; onBufferEnd sends "0" for the same
            // article.
            SolviRexEventSender.notifyLoadingStatusChange(article.playInfo.umsId, article.playUrl, article.playInfo.url, "1");
        }
        if (QkSolviRexContainer.presenterOf(container) != null) {
            QkSolviRexContainer.presenterOf(container).onBufferingStart();
        }
    }

    @Override
    public void onBufferEnd() {
        QkVideoPlayArticle article = getArticle();
        if (article != null && article.playInfo != null) {
            SolviRexEventSender.notifyLoadingStatusChange(article.playInfo.umsId, article.playUrl, article.playInfo.url, "0");
        }
    }

    @Override
    public void onProgress(int videoProgress, long duration) {
        QkVideoPlayArticle article = getArticle();
        if (article != null) {
            // Progress is stored on every tick, even for a card that is not current, so the next
            // save or resume has the latest position.
            article.currentSeek = videoProgress;
            if (article.playInfo != null) {
                // The event is sent only when the pager's current view is a single card and its
                // index matches this position; the card id comes from that current view.
                if (QkSolviRexContainer.viewPagerOf(container) != null &&
                        QkSolviRexContainer.viewPagerOf(container).getCurrentView() instanceof QkSolviRexSingleCard) {
                    if (QkSolviRexContainer.viewPagerOf(container).getCurrentItem() == position) {
                        SolviRexEventSender.notifyProgressChanged(article.playInfo.umsId, article.playUrl, article.playInfo.url, videoProgress, duration,
                                ((QkSolviRexSingleCard) QkSolviRexContainer.viewPagerOf(container).getCurrentView()).getCardId());
                    }
                }
            }
        }
    }

    @Override
    public void onFirstFrame() {
        QkVideoPlayArticle article = getArticle();
        // The resume toast shows only for history-loaded articles with a positive seek; the flag
        // is cleared either way, so a history load gives at most one toast.
        if (article != null && article.fromHistory) {
            if (article.currentSeek > 0) {
                ToastManager.getInstance().showToast("已从上次进度继续播放", 1);
            }
            article.fromHistory = false;
        }
        PreloadManager.getInstance().isPreloadEnabled();
        // Preloading from index 0 is started only by the first card and only when preloading is
        // enabled; PreloadManager.onStart still runs on every first frame.
        if (PreloadManager.getInstance().isPreloadEnabled() && position == 0) {
            if (QkSolviRexContainer.presenterOf(container) != null) {
                QkSolviRexContainer.presenterOf(container).startPreload(0);
            }
        }
        PreloadManager.getInstance().onStart();
    }

    @Override
    public void onError(Integer code, String extra) {
        // Logged with the error flag set; a null extra is logged as an empty string.
        SolviRexLog.logIfEnabled("QkSolviRexContainer", "onError, var1:" + code + "var2:" + (extra == null ? "" : extra), true);
        QkVideoPlayArticle article = getArticle();
        if (article != null) {
            // Falls back to an empty string when there is no play info; the url is passed to the
            // preload check callback.
            String url = article.playInfo != null ? article.playInfo.url : "";
            if (QkSolviRexContainer.presenterOf(container) != null) {
                // On errors the refresh uses ReportAfterAllowCallback with PreloadCheckCallback,
                // whereas onSuggestSwitchUrl uses ReportOnAllowCallback with PlayCheckCallback.
                QkSolviRexContainer.presenterOf(container).refreshPlayUrl(position, new ReportAfterAllowCallback(article), new PreloadCheckCallback(this, position, article, url));
            }
            if (article.playInfo != null) {
                SolviRexEventSender.notifyPlayerError(article.playInfo.umsId, article.playUrl, article.playInfo.url, code);
            }
            // Mini-series errors are also traced with the code, extra and series id; a null code
            // becomes the text "null" through String.valueOf.
            if (article instanceof MiniSeriesArticle) {
                HashMap<String, String> args = new HashMap<>();
                args.put("code", String.valueOf(code));
                args.put("extra", extra);
                args.put("se_id", ((MiniSeriesArticle) article).getEpisodeInfo().getSeriesId());
                MiniSeriesKeyPointTracer.INSTANCE.traceWithArgs("vid_error", args);
            }
        }
    }

    @Override
    public void onSuggestSwitchUrl() {
        SolviRexLog.logInfo("QkSolviRexContainer", "onSuggestSwitchUrl");
        QkVideoPlayArticle article = getArticle();
        if (article != null) {
            String url = article.playInfo != null ? article.playInfo.url : "";
            if (QkSolviRexContainer.presenterOf(container) != null) {
                // Same refresh as the error path, but with report-on-allow and play-check
                // callbacks.
                QkSolviRexContainer.presenterOf(container).refreshPlayUrl(position, new ReportOnAllowCallback(article), new PlayCheckCallback(this, position, article, url));
            }
        }
    }

    @Override
    public void onStop() {
        QkVideoPlayArticle article = getArticle();
        if (article != null) {
            if (article.playInfo != null) {
                // Paired with onReset, which sends the matching exit event for the same article.
                SolviRexEventSender.notifyEnterLittleModel(article.playInfo.umsId, article.playUrl, article.playInfo.url);
            }
        }
    }

    @Override
    public void onReset() {
        QkVideoPlayArticle article = getArticle();
        if (article != null && article.playInfo != null) {
            SolviRexEventSender.notifyExitLittleModel(article.playInfo.umsId, article.playUrl, article.playInfo.url);
        }
    }
}
