package com.alrivik.feature.solvirex;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.db.MiniSeriesDbItem;
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager;
import com.alrivik.feature.solvirex.model.search.QkVFSearchModel;
import com.alrivik.feature.solvirex.stat.MiniSeriesRecStatApi;
import com.alrivik.feature.solvirex.stat.MiniSeriesRecStatManager;
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.alrivik.feature.solvirex.viewpager.QkSolviRexVerticalViewPager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import solvirex.SolviRexController;

/**
 * The video flow window's content: a vertical pager of QkSolviRexSingleCard pages fed by the
 * presenter's article list. The presenter (SolviRexController) drives it; the adapter and the play
 * callbacks read its state through the static accessors below.
 */
public class QkSolviRexContainer extends FrameLayout {
    /** The mobile-network hint is shown once per process, whichever flow window plays first. */
    private static boolean notWifiToastShown = false;

    public final QkSolviRexWindow window;
    public final QkSolviRexVerticalViewPager flowVerticalViewPager;
    public QkSolviRexAdapter adapter;
    private SolviRexController presenter;
    private boolean showing = false;
    /** Only the first bind of the first page starts playing by itself. */
    private boolean allowAutoPlay = true;
    private final long createWindowTime = System.currentTimeMillis();
    private final List<WeakReference<QkSolviRexSingleCard>> cardRefs = new ArrayList<>();
    /** Articles whose play was already reported, so a replay is not reported twice. */
    private final Set<QkVideoPlayArticle> shownArticles = new HashSet<>();
    /** The article whose card last started playing. */
    private QkVideoPlayArticle focusedArticle;
    /** The player of the mini-series card on screen. */
    private QkVFVideoPlayer miniSeriesPlayer;
    /**
     * This flow's recommendation stat api (MiniSeriesRecStatApi: "pending play entries for one
     * feed"); released when the window pops out.
     */
    private final MiniSeriesRecStatApi statTracker = MiniSeriesRecStatManager.INSTANCE.createApi();

    public QkSolviRexContainer(@NonNull Context context, QkSolviRexWindow window) {
        super(context);
        this.window = window;
        flowVerticalViewPager = new QkSolviRexVerticalViewPager(context);
        addView(flowVerticalViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SolviRexController getPresenter() {
        return presenter;
    }

    /** The adapter shows the presenter's own article list, so loaded pages only need a notify. */
    public void setPresenter(SolviRexController presenter) {
        this.presenter = presenter;
        adapter = new QkSolviRexAdapter(this, getContext(), presenter.articles());
        flowVerticalViewPager.setAdapter(adapter);
    }

    public boolean isShowing() {
        return showing;
    }

    /** The cards follow the window: hidden pauses them, shown lets the presenter resume play. */
    public void setShowing(boolean showing) {
        if (this.showing == showing) {
            return;
        }
        this.showing = showing;
        if (presenter != null) {
            presenter.onShowingChanged(showing);
        }
    }

    /** GUESS: the playing card stops before the pager jumps to another episode. */
    public void beforeEpisodeJump() {
        if (presenter != null) {
            presenter.pauseAllCards();
        }
    }

    /**
     * GUESS: hide/switch-out pause the flow, show/switch-in resume it; once popped the controller
     * drops this window's presenter.
     */
    public void onWindowStateChange(byte windowState) {
        if (windowState == AbsWindow.STATE_ON_HIDE || windowState == AbsWindow.STATE_AFTER_SWITCH_OUT) {
            setShowing(false);
        } else if (windowState == AbsWindow.STATE_ON_SHOW || windowState == AbsWindow.STATE_AFTER_SWITCH_IN) {
            setShowing(true);
        } else if (windowState == AbsWindow.STATE_AFTER_POP_OUT) {
            setShowing(false);
            statTracker.clearDelayed();
            if (presenter != null) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_POP_VIDEO_FLOW_PRESENTER, 0, 0, presenter);
            }
        }
    }

    static SolviRexController presenterOf(QkSolviRexContainer container) {
        return container.presenter;
    }

    static QkSolviRexVerticalViewPager viewPagerOf(QkSolviRexContainer container) {
        return container.flowVerticalViewPager;
    }

    static QkSolviRexAdapter adapterOf(QkSolviRexContainer container) {
        return container.adapter;
    }

    static List<WeakReference<QkSolviRexSingleCard>> cardRefsOf(QkSolviRexContainer container) {
        return container.cardRefs;
    }

    static Set<QkVideoPlayArticle> shownArticlesOf(QkSolviRexContainer container) {
        return container.shownArticles;
    }

    static boolean isShowing(QkSolviRexContainer container) {
        return container.showing;
    }

    static boolean isShowingOf(QkSolviRexContainer container) {
        return isShowing(container);
    }

    static boolean allowAutoPlay(QkSolviRexContainer container) {
        return container.allowAutoPlay;
    }

    static void setAllowAutoPlay(QkSolviRexContainer container, boolean allow) {
        container.allowAutoPlay = allow;
    }

    static long createWindowTimeOf(QkSolviRexContainer container) {
        return container.createWindowTime;
    }

    static boolean isNotWifiToastShown() {
        return notWifiToastShown;
    }

    static void setNotWifiToastShown(boolean shown) {
        notWifiToastShown = shown;
    }

    static void setFocusedArticle(QkSolviRexContainer container, QkVideoPlayArticle article) {
        container.focusedArticle = article;
    }

    static void setMiniSeriesPlayer(QkSolviRexContainer container, QkVFVideoPlayer player) {
        container.miniSeriesPlayer = player;
    }

    /**
     * Writes the focused episode and its position (seconds, as the open "seek" param carries it)
     * into the series' watch history. Only a series already in the history is updated.
     */
    static void saveLastArticleProgress(QkSolviRexContainer container, QkVideoPlayArticle article) {
        QkVideoPlayArticle focused = container.focusedArticle;
        if (!(focused instanceof MiniSeriesArticle)) {
            return;
        }
        MiniSeriesArticle seriesArticle = (MiniSeriesArticle) focused;
        String seriesId = seriesArticle.getEpisodeInfo().getSeriesId();
        if (TextUtils.isEmpty(seriesId)) {
            return;
        }
        MiniSeriesDbItem item = MiniSeriesDbManager.INSTANCE.findHistory(seriesId);
        if (item == null) {
            return;
        }
        item.setEpisodeNo(seriesArticle.getEpisodeInfo().getEpisodeNo());
        item.setProgress(seriesArticle.currentSeek / 1000.0);
        item.setTs(System.currentTimeMillis());
        MiniSeriesDbManager.INSTANCE.addHistory(item);
    }

    /** GUESS: cover images on the cards follow a CMS switch, like the flow's other cms_qk_vf_* settings. */
    static boolean checkVideoCoverEnable(QkSolviRexContainer container) {
        return PelreTo.getBoolean("cms_qk_vf_video_cover_enable", true);
    }

    /** A flow opened from search (its source is the search model). */
    static boolean checkSearchSolviRex(QkSolviRexContainer container) {
        return container.presenter != null && container.presenter.dataSource() instanceof QkVFSearchModel;
    }

    /** The player of the card showing the article, or null. */
    static MiniSeriesRecStatApi statTrackerOf(QkSolviRexContainer container) {
        return container.statTracker;
    }

    static QkVFVideoPlayer findPlayerOf(QkSolviRexContainer container, QkVideoPlayArticle article) {
        for (WeakReference<QkSolviRexSingleCard> ref : container.cardRefs) {
            QkSolviRexSingleCard card = ref.get();
            if (card != null && card.getArticle() == article) {
                return card.getQkVFPlayer();
            }
        }
        return null;
    }

    /**
     * Asks the source for a fresh play url of the article at position; the card gets it only if it
     * still shows that article.
     */
    static void exchangeUrlForCard(QkSolviRexContainer container, QkSolviRexSingleCard card,
                                   QkVideoPlayArticle.PlayInfoBean playInfo, int position) {
        if (container.presenter == null || container.adapter == null) {
            return;
        }
        final QkVideoPlayArticle article = (QkVideoPlayArticle) container.adapter.getItem(position);
        if (article == null) {
            return;
        }
        container.presenter.requestPlayInfo(article, url -> {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ThreadManager.post(2, () -> {
                playInfo.url = url;
                if (card.getArticle() == article) {
                    card.bindPlayer(url);
                }
            });
        });
    }
}
