/*
 * Gives the pager one QkSolviRexSingleCard per article and binds each card to its article's play
 * info. It reads the article list, open params and shared flags through QkSolviRexContainer's
 * static accessors. Binding takes one of three paths. A card whose URL is empty or about to expire
 * is bound without a URL and passed to the container to exchange its umsId. Position 0, while auto
 * play is allowed, gets cover, scale, timing and a player callback set up and then clears that
 * flag. Any other card is bound with its URL and may seek ahead. New cards are added to the
 * container's weak list, and recycled mini-series cards drop their delayed duration stat.
 */
package com.alrivik.feature.solvirex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.alrivik.feature.solvirex.view.interact.QkVFWebViewContainer;
import com.alrivik.feature.solvirex.viewpager.PagerAdapterBase;
import com.ucweb.common.util.network.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import cms.CmsUtil;
import solvirex.preload.PreloadManager;
import solvirex.SolviRexLog;
import solvirex.VideoPlayStats;

/**
 * Pager adapter that creates, binds and recycles one QkSolviRexSingleCard per article. Position 0
 * gets special first-play handling while auto play is allowed.
 */
public class QkSolviRexAdapter extends PagerAdapterBase {
    /**
     * Owning container; each static QkSolviRexContainer accessor in this class is called with it.
     */
    final QkSolviRexContainer container;

    QkSolviRexAdapter(QkSolviRexContainer container, Context context, List<? extends QkVideoPlayArticle> listData) {
        super(context, listData);
        this.container = container;
    }

    /** The articles the pager shows (the presenter's list). */
    public List getDataList() {
        return getItems();
    }

    public int articleCount() {
        return getCount();
    }

    /** Items were added at start; positions after it have moved, so every page is looked up again. */
    public void onItemsInserted(int start, int count) {
        notifyDataSetChanged();
    }

    @Override
    public View createView(int position) {
        SolviRexLog.logIfEnabled("QkSolviRexContainer", "onCreateView, position:" + position, false);
        QkVideoPlayArticle article = null;
        // A position past the end of the presenter list leaves article null, and getCardConfig is
        // then called with null.
        if (position < QkSolviRexContainer.presenterOf(container).getArticleList().size()) {
            article = QkSolviRexContainer.presenterOf(container).getArticleList().get(position);
        }
        // The second argument is true whenever the network is not Wi-Fi.
        QkSolviRexSingleCard view = new QkSolviRexSingleCard(getContext(), NetworkUtil.isWifiNetwork() == false, QkSolviRexContainer.presenterOf(container).getCardConfig(article));
        List<WeakReference<QkSolviRexSingleCard>> cardRefs = QkSolviRexContainer.cardRefsOf(container);
        // Weak references let the container reach live cards without keeping discarded ones from
        // being collected.
        cardRefs.add(new WeakReference<>(view));
        return view;
    }

    @Override
    public void configureView(final int position, View view) {
        final QkSolviRexSingleCard singleCard = (QkSolviRexSingleCard) view;
        if (singleCard != null) {
            SolviRexLog.logIfEnabled("QkSolviRexContainer", "onBindView:" + position, false);
            // Falls back to an empty string when the presenter, its open params or the from value
            // is null.
            String from = QkSolviRexContainer.presenterOf(container) == null || QkSolviRexContainer.presenterOf(container).getOpenParams() == null || QkSolviRexContainer.presenterOf(container).getOpenParams().getFrom() == null ? "" : QkSolviRexContainer.presenterOf(container).getOpenParams().getFrom();
            // Reads the adapter's own items, not the presenter list that createView used.
            final QkVideoPlayArticle article = (QkVideoPlayArticle) getItems().get(position);

            final QkVideoPlayArticle.PlayInfoBean playInfo = article.playInfo;
            // Example: expireDate = now + 30_000 gives 30_000 < 60_000, so a new URL is requested;
            // an expireDate of 0 or less never counts as expiring. Without a umsId nothing is
            // requested, and the article falls through with its current URL.
            if ((TextUtils.isEmpty(playInfo.url) || (playInfo.expireDate > 0 && playInfo.expireDate - System.currentTimeMillis() < 60_000)) && !TextUtils.isEmpty(playInfo.umsId)) { // 检测url过期，重新从umsId获取
                singleCard.bind("", article.playUrl, from, article, position,
                        QkSolviRexContainer.presenterOf(container) == null || QkSolviRexContainer.presenterOf(container).getOpenParams() == null ? null : QkSolviRexContainer.presenterOf(container).getOpenParams().getExtraData());
                // Returning here skips the auto-play, seek and cover steps for this bind.
                QkSolviRexContainer.exchangeUrlForCard(container, singleCard, playInfo, position);
                return;
            }

            // Only position 0 takes this path, and only while auto play is allowed. The flag is
            // cleared further down, so later binds of position 0 take the ordinary path unless the
            // container sets the flag again.
            if (QkSolviRexContainer.allowAutoPlay(container) && position == 0) {
                if (TextUtils.isEmpty(singleCard.getVideoUrl())) { // 第一次绑定，播放
                    singleCard.bind(playInfo.url, article.playUrl, from, article, position,
                            QkSolviRexContainer.presenterOf(container) == null || QkSolviRexContainer.presenterOf(container).getOpenParams() == null ? null : QkSolviRexContainer.presenterOf(container).getOpenParams().getExtraData());
                } else { // 配合列表滚动，第二次绑定时逻辑
                    singleCard.bind("", article.playUrl, from, article, position,
                            QkSolviRexContainer.presenterOf(container) == null || QkSolviRexContainer.presenterOf(container).getOpenParams() == null ? null : QkSolviRexContainer.presenterOf(container).getOpenParams().getExtraData());
                }
                QkVFWebViewContainer vfWebViewContainer = singleCard.getWebViewContainer();
                if (vfWebViewContainer != null && QkSolviRexContainer.isShowing(container)) {
                    vfWebViewContainer.setOnScreen(true);
                }

                SolviRexLog.logIfEnabled("QkSolviRexContainer", "onBindView, seekPlay", false);
                QkSolviRexContainer.setAllowAutoPlay(container, false);

                // A cover is loaded at most once per article, because shouldShowCover is cleared
                // before loading. An empty videoImage leaves the flag set for a later bind.
                if (QkSolviRexContainer.presenterOf(container) != null && QkSolviRexContainer.presenterOf(container).getOpenParams() != null && QkSolviRexContainer.presenterOf(container).getOpenParams().isCoverEnabled() && article.shouldShowCover && QkSolviRexContainer.checkVideoCoverEnable(container)) {
                    if (!TextUtils.isEmpty(playInfo.videoImage)) {
                        article.shouldShowCover = false;
                        long time = System.currentTimeMillis();
                        singleCard.loadCover(playInfo.videoImage);
                        SolviRexLog.logIfEnabled("QkSolviRexContainer", "onBindView, first bind, preload，cover:" + position + "time:" + (System.currentTimeMillis() - time), false);
                    }
                }
                // Only a positive currentSeek is passed to setScaleMode.
                if (article.currentSeek > 0) {
                    singleCard.setScaleMode(article.currentSeek);
                }
                if (QkSolviRexContainer.createWindowTimeOf(container) > 0) {
                    singleCard.setCreateQkVfWindowTime(QkSolviRexContainer.createWindowTimeOf(container));
                }
                // The player is paused before the index-0 SolviRexPlayCallback is attached.
                singleCard.pausePlayer();
                singleCard.setPlayerCallback(new SolviRexPlayCallback(container, 0, singleCard));
                if (!singleCard.isPlaying() && QkSolviRexContainer.isShowing(container)) {
                    SolviRexLog.logInfo("QkSolviRexContainer", "onBindView play first item");
                    singleCard.stopPlayer();
                } else {
                    if (PreloadManager.getInstance().shouldPreload()) {
                        // The default here is 10, while other positions default to 3 further down.
                        int seekTo = CmsUtil.getInt("cms_qk_vf_video_prepared_seconds", 10);
                        singleCard.seekTo(seekTo);
                    }
                }

                // The search check is tried first. Otherwise, a mini-series article shown while
                // the container is visible makes its player the container's mini-series player.
                if (QkSolviRexContainer.checkSearchSolviRex(container)) {
                    VideoPlayStats.statVideoCardShow(QkSolviRexContainer.presenterOf(container).getOpenParams().getExtraData(), article, position);
                } else if (article instanceof MiniSeriesArticle) {
                    if (QkSolviRexContainer.presenterOf(container) != null && QkSolviRexContainer.isShowing(container)) {
                        QkSolviRexContainer.setMiniSeriesPlayer(container, QkSolviRexContainer.findPlayerOf(container, article));
                    }
                }
            } else {
                // Ordinary path: the card is bound with the current URL at once.
                singleCard.bind(playInfo.url, article.playUrl, from, article, position,
                        QkSolviRexContainer.presenterOf(container) == null || QkSolviRexContainer.presenterOf(container).getOpenParams() == null ? null : QkSolviRexContainer.presenterOf(container).getOpenParams().getExtraData());
                SolviRexLog.logIfEnabled("QkSolviRexContainer", "onBindView, preload，seek:" + position, false);

                if (article.currentSeek > 0) {
                    singleCard.setScaleMode(article.currentSeek);
                }
                if (PreloadManager.getInstance().shouldPreload()) {
                    singleCard.seekTo(CmsUtil.getInt("cms_qk_vf_video_prepared_seconds", 3));
                }
                // Unlike position 0, this path does not check the open params' cover switch.
                if (article.shouldShowCover && QkSolviRexContainer.checkVideoCoverEnable(container)) {
                    if (!TextUtils.isEmpty(playInfo.videoImage)) {
                        article.shouldShowCover = false;
                        long time = System.currentTimeMillis();
                        singleCard.loadCover(playInfo.videoImage);
                        SolviRexLog.logIfEnabled("QkSolviRexContainer", "onBindView, preload，cover:" + position + "time:" + (System.currentTimeMillis() - time), false);
                    }
                }
            }
        }
    }

    @Override
    protected void recycleView(int position, View view) {
        QkSolviRexSingleCard card = (QkSolviRexSingleCard) view;
        SolviRexLog.logIfEnabled("QkSolviRexContainer", "onRemoveView, position:" + position, false);
        if (card != null) {
            card.recycle();
            QkVideoPlayArticle article = card.getArticle();
            if (article instanceof MiniSeriesArticle) {
                // Mini-series articles also drop any pending delayed play-duration stat when their
                // card is recycled.
                QkSolviRexContainer.statTrackerOf(container).removePlayDurationDelayed((MiniSeriesArticle) article);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Matches the card's article against the presenter list with indexOf, so equals decides
        // the match. The result is the article's current index, or -1 when it is absent, when the
        // list or article is null, or when the object is not a card.
        if (object instanceof QkSolviRexSingleCard) {
            QkVideoPlayArticle article = ((QkSolviRexSingleCard) object).getArticle();
            List<QkVideoPlayArticle> list = QkSolviRexContainer.presenterOf(container).getArticleList();
            if (list != null && article != null) {
                int index = list.indexOf(article);
                return index;
            }
        }
        return -1;
    }
}
