/*
 * Manages one toolbar tip at a time over the home page. `enqueue` installs a session, failing any
 * earlier one with a different id. `showNextIfReady` then checks the layer container, page index
 * 0, the pop queue, the display limit and the anchor before `showDisplay` builds the view, shows
 * it, records the count and enqueues a pop entity. `currentSession` is the pending or active tip,
 * and `displayedSession` is the one on screen. Page changes, pop-queue closes and view dismissals
 * all go through `dismissDisplay`, which hides, followed by `finishDisplay`, which ends the
 * session; both assert the main thread.
 */
package com.alrivik.feature.homepage.toolbartips;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.homepage.cmbubble.BubbleChangeManager;
import com.alrivik.feature.homepage.popview.PopEntity;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import fennelin.PopCallback;
import fennelin.FenneLin;

import java.util.HashMap;
import java.util.Locale;

import tips.view.DisplayControl;
import tips.view.TipsMarker;
import tips.view.TipsView;
import tips.view.TipsViewFactory;
import tipsmodel.TipsItem;

/**
 * Tips管理类
 */
public class TipsManager implements TipsTargetMarker, DisplayControl, UTPageChangeManager.PageChangeListener {

    private final TipsViewFactory tipsViewFactory;
    private final BubbleChangeManager cmBubbleManager;
    private final TipsAnchorProvider anchorProvider;
    /**
     * Until this is attached, `showNextIfReady` shows nothing.
     */
    private TipsMarker layerContainer;
    private FenneLin popManager;

    /**
     * At most one tip session exists; `enqueue` replaces it and `clearCurrent` drops it.
     */
    private TipsSession currentSession;
    /**
     * Refers to the same object as `currentSession` while its view is on screen, and is null
     * otherwise.
     */
    private TipsSession displayedSession;
    /**
     * Display counts keyed by tip id. An entry is removed when its session ends, so re-enqueuing
     * the same id starts counting at 1 again.
     */
    private final HashMap<String, Integer> shownCounts = new HashMap<>();

    public TipsManager(Context context, WindowManager2 windowManager, BubbleChangeManager cmBubbleManager) {
        tipsViewFactory = new TipsViewFactory(context);
        this.cmBubbleManager = cmBubbleManager;
        this.anchorProvider = new WindowAnchorProvider(windowManager);
        cmBubbleManager.setPageChangeListener(this);
    }

    public void attachLayerContainer(TipsMarker container) {
        layerContainer = container;
        // Attaching retries any session that was waiting for a container.
        showNextIfReady();
    }

    public void attachPopManager(FenneLin managerWrapper) {
        this.popManager = managerWrapper;
    }

    @Override
    public void onPageChange(int oldIndex, int newIndex) {
        // Handling is deferred through `ThreadManager.post` instead of running inside the
        // callback.
        ThreadManager.post(2, () -> handlePageChange(this, newIndex));
    }

    private void handlePageChange(TipsManager manager, int newIndex) {
        // Index 0 counts as the home page being visible. On leaving it, the tip is hidden but
        // finished only if its limit is reached. With a maximum of 3 and one showing, the count is
        // 1, so the session stays and shows again as count 2 on return.
        boolean visible = newIndex == 0;
        ULog.i("ToolTips", "on home page visible change " + visible);
        if (visible) {
            showNextIfReady();
        } else if (displayedSession != null) {
            dismissDisplay(displayedSession.config);
            Logger2.assertTrue(currentSession != null);
            if (currentSession != null) {
                finishDisplay(currentSession.config, false);
            }
        }
    }

    @MainThread
    private void finishDisplay(TipsItem config, boolean bypassDisplayCheck) {
        Logger2.assertTrue(ThreadManager.isMainThread());
        if (currentSession == null) {
            return;
        }
        if (TextUtils.equals(currentSession.config.getId(), config.getId())) {
            // `bypassDisplayCheck` forces the session to end whatever its count. Otherwise the
            // session ends only once the limit is reached.
            if (bypassDisplayCheck || hasReachedLimit()) {
                Integer displayCount = shownCounts.get(currentSession.config.getId());
                ULog.i("ToolTips", String.format(
                        Locale.CHINA,
                        "[%s] finish config display (%d/%d)",
                        currentSession.config.getId(),
                        displayCount != null ? displayCount : 0,
                        currentSession.config.getMaxDisplayCount()));
                // The listener is called before `clearCurrent`, while the session and its count
                // are still available.
                currentSession.listener.onTipsFinished(currentSession.config);
                clearCurrent();
            }
        }
    }

    /**
     * Requires a non-null `currentSession`. A missing count is treated as not reached; with a
     * maximum of 2, a count of 2 returns true.
     */
    private boolean hasReachedLimit() {
        Integer displayCount = shownCounts.get(currentSession.config.getId());
        return displayCount != null && displayCount >= currentSession.config.getMaxDisplayCount();
    }

    private void clearCurrent() {
        if (currentSession != null) {
            shownCounts.remove(currentSession.config.getId());
            currentSession = null;
        }
    }

    @MainThread
    private void dismissDisplay(TipsItem config) {
        Logger2.assertTrue(ThreadManager.isMainThread());
        if (displayedSession == null) {
            return;
        }
        // Tips with another id are ignored, so dismissing a stale config leaves the displayed tip
        // alone.
        if (TextUtils.equals(displayedSession.config.getId(), config.getId()) && displayedSession != null) {
            Integer displayCount = shownCounts.get(displayedSession.config.getId());
            ULog.i("ToolTips", String.format(
                    Locale.CHINA,
                    "[%s] dismiss config (%d/%d)",
                    displayedSession.config.getId(),
                    displayCount != null ? displayCount : 0,
                    displayedSession.config.getMaxDisplayCount()));

            ((HomePageLayerContainer) layerContainer).hideTips(displayedSession.tipsView);
            displayedSession.listener.onTipsDismissed(displayedSession.config);

            // The pop entity is taken out of the pop queue, so it no longer holds its slot.
            popManager.remove(displayedSession.popEntity);

            // Clearing this lets `showNextIfReady` show the current session again later.
            displayedSession = null;
        }
    }

    private void showDisplay(View anchorView) {
        TipsItem config = currentSession.config;
        TipsView tipsView = tipsViewFactory.createView(config);
        // The next count is computed before anything is shown and stored only after `showTips`.
        int displayCount = getCurrentDisplayCount();
        try {
            // Binding comes first. On failure, the listener gets `BIND_DATA_ERROR` and the session
            // is dropped before any view or pop entry is created.
            tipsView.bindData(config);
        } catch (Exception e) {
            Logger2.error("", e);
            currentSession.listener.onTipsFailed(currentSession.config, TipsDisplayListener.ERROR.BIND_DATA_ERROR);
            clearCurrent();
            return;
        }
        tipsView.setDisplayControl(this);
        // Events are forwarded to whichever session is current when they fire, and listener
        // exceptions are logged rather than thrown.
        tipsView.setListener(new TipsView.TipsListener() {
            @Override
            public void onTipEvent(TipsItem config, String params) {
                try {
                    getCurrentSession(TipsManager.this).listener.onTipEvent(config, params);
                } catch (Exception e) {
                    Logger2.error("", e);
                }
            }
        });
        currentSession.tipsView = tipsView;
        displayedSession = currentSession;
        ULog.i("ToolTips", String.format(
                Locale.CHINA,
                "[%s] show config (%d/%d)",
                currentSession.config.getId(),
                displayCount,
                displayedSession.config.getMaxDisplayCount()));
        ((HomePageLayerContainer) layerContainer).showTips(anchorView, tipsView);
        shownCounts.put(currentSession.config.getId(), displayCount);
        // `PopCloseListener` lets a close from the pop queue dismiss the tip and possibly end the
        // session.
        popManager.enqueue(new PopCloseListener(), currentSession.popEntity);
        currentSession.listener.onTipsShown(currentSession.config, displayCount);
    }

    private static TipsSession getCurrentSession(TipsManager tipsManager) {
        return tipsManager.currentSession;
    }

    private static void finishDisplayFor(TipsManager tipsManager, TipsItem config, boolean bypassDisplayCheck) {
        tipsManager.finishDisplay(config, bypassDisplayCheck);
    }

    private static void dismissDisplayFor(TipsManager tipsManager, TipsItem config) {
        tipsManager.dismissDisplay(config);
    }

    /**
     * Handles the pop queue closing this tip's entity. It hides the current tip and ends the
     * session only if its limit is reached.
     */
    private class PopCloseListener implements PopCallback {
        @Override
        public void onDismiss2(PopEntity entity) {
            ULog.i("ToolTips", "pop controller close " + entity);
            if (getCurrentSession(TipsManager.this) != null) {
                dismissDisplayFor(TipsManager.this, getCurrentSession(TipsManager.this).config);
                finishDisplayFor(TipsManager.this, getCurrentSession(TipsManager.this).config, false);
            }
        }
    }

    private int getCurrentDisplayCount() {
        Integer displayCount = shownCounts.get(currentSession.config.getId());
        // No entry gives 1, and an entry of 2 gives 3.
        return displayCount == null ? 1 : displayCount + 1;
    }

    /**
     * Each guard returns silently and leaves the session pending. It is retried when a container
     * is attached, when the home page becomes visible again, and on each `enqueue`.
     */
    private void showNextIfReady() {
        if (layerContainer == null) {
            return;
        }
        if (currentSession == null) {
            return;
        }
        // Stops a tip that is already on screen from being shown twice.
        if (displayedSession == currentSession) {
            return;
        }
        if (cmBubbleManager.getCurrentPageIndex() != 0) {
            return;
        }
        if (popManager == null) {
            return;
        }
        // 弹窗队列是否允许展示
        TipsSession session = currentSession;
        if (session != null && !popManager.canShow(session.popEntity)) {
            return;
        }
        // 展示次数控制
        if (hasReachedLimit()) {
            return;
        }
        // 锚点安排
        View anchorView = ((WindowAnchorProvider) anchorProvider).findAnchorView(currentSession.config);
        if (anchorView == null) {
            return;
        }
        // 执行显示
        try {
            showDisplay(anchorView);
        } catch (Exception e) {
            Logger2.error("", e);
            clearCurrent();
        }
    }

    /**
     * Hides the given tip and ends its session regardless of count, but only if the ids match.
     */
    public void dismissAndFinish(TipsItem config) {
        Logger2.assertTrue(ThreadManager.isMainThread());
        dismissDisplay(config);
        finishDisplay(config, true);
    }

    /**
     * Does nothing when no session exists.
     */
    public void dismissCurrent() {
        if (currentSession != null) {
            dismissDisplay(currentSession.config);
            finishDisplay(currentSession.config, true);
        }
    }

    public void onViewDismissed(TipsItem config, boolean isUserInitiated) {
        ULog.i("ToolTips", "view dismiss action " + isUserInitiated);
        dismissDisplay(config);
        // A user-initiated dismissal ends the session. Any other dismissal ends it only once the
        // display limit is reached.
        finishDisplay(config, isUserInitiated);
    }

    public TipsItem getDisplayedConfig() {
        // Returns null when no tip is on screen, even if a session is pending.
        return displayedSession != null ? displayedSession.config : null;
    }

    public void dispatchNotification(int msgId, Message message) {
        cmBubbleManager.onNotification(msgId, message);
    }

    /**
     * A null config is ignored. A config with the current id is rejected with
     * `SAME_CONFIG_ENQUEUE` and the existing session kept. A config with a different id hides the
     * old tip, fails the old session with `NEW_CONFIG_ENQUEUE`, clears it, and then tries to show
     * the new one.
     */
    public void enqueue(TipsItem config, TipsDisplayListener listener) {
        if (config == null) {
            return;
        }
        try {
            TipsDisplayListener finalListener = listener != null ? listener : new NoOpTipsDisplayListener(this);
            if (currentSession != null) {
                // The old count is read before `clearCurrent` removes it, so the log lines can
                // still report it.
                Integer displayCount = shownCounts.get(currentSession.config.getId());
                if (TextUtils.equals(config.getId(), currentSession.config.getId())) {
                    ULog.i("ToolTips", String.format(
                            Locale.CHINA,
                            "[%s] same config abandon new one (%d/%d)",
                            config.getId(),
                            displayCount != null ? displayCount : 0,
                            config.getMaxDisplayCount()));
                    finalListener.onTipsFailed(config, TipsDisplayListener.ERROR.SAME_CONFIG_ENQUEUE);
                    return;
                }
                dismissDisplay(currentSession.config);
                ULog.i("ToolTips", String.format(
                        Locale.CHINA,
                        "[%s] abandon config (%d/%d)",
                        currentSession.config.getId(),
                        displayCount != null ? displayCount : 0,
                        currentSession.config.getMaxDisplayCount()));
                currentSession.listener.onTipsFailed(currentSession.config, TipsDisplayListener.ERROR.NEW_CONFIG_ENQUEUE);
                clearCurrent();
            }
            currentSession = new TipsSession(config, finalListener);
            showNextIfReady();
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    /**
     * Finds anchors only in a `WebWindow`'s home toolbar, and returns null for any other window
     * type.
     */
    private static class WindowAnchorProvider implements TipsAnchorProvider {

        private final WindowManager2 windowManager;

        public WindowAnchorProvider(WindowManager2 windowManager) {
            this.windowManager = windowManager;
        }

        public View findAnchorView(TipsItem item) {
            AbsWindow window = windowManager.getCurrentWindow();
            if (window instanceof WebWindow) {
                return ((WebWindow) window).getHomeToolBarPresenter().findItemView(item.getTargetId());
            }
            return null;
        }
    }

    /**
     * Per-tip state: the config, its listener, and a pop entity keyed by the config id. `tipsView`
     * stays null until `showDisplay` creates the view.
     */
    private static class TipsSession {
        @NonNull
        final TipsItem config;
        @NonNull
        final TipsDisplayListener listener;
        @NonNull
        final PopEntity popEntity;
        @Nullable
        TipsView tipsView;

        public TipsSession(@NonNull TipsItem config, @NonNull TipsDisplayListener listener) {
            this.config = config;
            this.listener = listener;
            popEntity = new PopEntity(PopEntity.Type.ToolbarTips, config.getId());
            popEntity.setPriority(300);
        }
    }
}
