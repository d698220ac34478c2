/*
 * Loads banner ads for one slot and keeps them refreshing on a timer. requestAd and loadAd both
 * fetch an ad and route each callback back to the manager, posted through ThreadManager: loads go
 * to bindAdView and errors go to reportError. After each load or error, scheduleRefresh queues
 * refreshTask, which loads again only while the slot is visible, so the cycle runs only while the
 * presenter is active and its slot is shown. resume, pause and destroy switch the active flag and
 * restart or cancel that cycle. The listener must be a NoahBannerAdManager, since every callback
 * casts to it.
 */
package com.uc.minigame.ad.noahad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.NativeAd;
import com.elravo.api.RequestInfo;
import com.uc.util.base.thread.ThreadManager;

import java.util.List;

import app.util9.MiniGameConfig;

import adhelper.BannerSlotCallback;

import app.page.Page;

/**
 * NoahBannerAdPresenter
 */
class NoahBannerAdPresenter implements Page {
    /**
     * context
     */
    @Nullable private Context context;

    /**
     * Null unless the context is an Activity; both request paths do nothing without it.
     */
    private Activity activity;

    /**
     * Slot id from the manager. Every callback passes it back so results reach the right slot.
     */
    private String slotTag;

    /**
     * requestInfo request info
     */
    @NonNull private RequestInfo requestInfo;

    /**
     * Set by resume and cleared by pause and destroy; scheduleRefresh posts nothing while it is
     * false.
     */
    private boolean active;

    /**
     * Set by requestAd. resume reads it to choose between a fresh request and a restart of the
     * refresh timer.
     */
    private boolean requested;

    @NonNull private BannerSlotCallback listener;

    /**
     * constructor
     *
     * @param context context
     * @param requestInfo requestInfo
     */
    public NoahBannerAdPresenter(
            @Nullable Context context,
            @NonNull RequestInfo requestInfo,
            @NonNull String slotTag,
            @NonNull BannerSlotCallback listener) {
        this.context = context;
        if (context != null && context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.requestInfo = requestInfo;
        this.slotTag = slotTag;
        this.listener = listener;
    }

    /**
     * request the Ad
     */
    static void loadAd(final NoahBannerAdPresenter presenter,
                       RequestInfo requestInfo, final String slotTag, final BannerSlotCallback listener) {
        // Static twin of requestAd, used by refreshTask. Unlike requestAd it does not set the
        // requested flag.
        if (presenter.activity != null) {
            // The slot key comes from mini game config, with a fixed fallback string when the key
            // is not set.
            NativeAd.getAd(presenter.activity, MiniGameConfig
                    .getConfigString("noah_mini_game_banner_slot", "BANNER_SLOT_ID_PLACEHOLDER"),
                    requestInfo,
                    new NativeAd.AdListener() {
                        @Override
                        public void onAdLoaded(final NativeAd ad) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ((NoahBannerAdManager) listener).bindAdView(ad, slotTag);
                                    // Rescheduling after binding keeps the refresh cycle going. It
                                    // only takes effect while the presenter is active and its slot
                                    // visible.
                                    presenter.scheduleRefresh();
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(List<NativeAd> list) {
                            // Only the first ad of the list is used; the list needs at least one
                            // element for get(0).
                            onAdLoaded(list.get(0));
                        }

                        @Override
                        public void onAdError(final AdError adError) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ((NoahBannerAdManager) listener).reportError(adError, slotTag);
                                }
                            });
                            // The refresh is scheduled at once on the callback thread, not inside
                            // the posted task, so a failed load is tried again after one cycle.
                            presenter.scheduleRefresh();
                        }

                        @Override
                        public void onAdClicked(final NativeAd ad) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ((NoahBannerAdManager) listener).reportClick(ad);
                                }
                            });
                        }

                        @Override
                        public void onAdShown(final NativeAd ad) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ((NoahBannerAdManager) listener).reportShown(ad);
                                }
                            });
                        }

                        @Override
                        public void onAdClosed(final NativeAd ad) {
                            // A closed ad goes to reportAdLoad, whose second and later calls tear
                            // down all slots.
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ((NoahBannerAdManager) listener).reportAdLoad(ad);
                                }
                            });
                        }

                        // Other events and download progress are ignored.
                        @Override
                        public void onAdEvent(final NativeAd ad, final int event, final Object data) {
                        }

                        @Override
                        public void onDownloadStatusChanged(NativeAd ad, int percentage) {

                        }
                    }
            );
        }
    }

    /**
     * get the tag to distinguish multiple Page
     *
     * @return tag
     */
    @Override
    public String getTag() {
        return this.slotTag;
    }

    /**
     * get the view of current presenter
     *
     * @return {@link View}
     */
    @androidx.annotation.Nullable
    @Override
    public View getView() {
        // Always null. The banner view comes from the loaded ad and is attached by the manager's
        // bindAdView.
        return null;
    }

    /**
     * destroy the materials used by the presenter
     */
    public void destroy() {
        // refreshTask is removed and then set to null, so scheduleRefresh can never post again for
        // this presenter.
        active = false;
        if (this.refreshTask != null) {
            ThreadManager.removeRunnable(this.refreshTask);
        }
        this.refreshTask = null;
    }

    public void pause() {
        // Unlike destroy, pause keeps the task so resume can schedule it again.
        active = false;
        if (this.refreshTask != null) {
            ThreadManager.removeRunnable(this.refreshTask);
        }
    }

    public void resume() {
        active = true;
        // Nothing is loaded while the slot is hidden, but the active flag is still set so a later
        // refresh can be scheduled.
        if (((NoahBannerAdManager) this.listener).isSlotVisible(this.slotTag)) {
            // The manager requests once when the slot is created, so resume normally takes the
            // schedule branch.
            if (this.requested) {
                this.scheduleRefresh();
            } else {
                this.requestAd();
            }
        }
    }

    /**
     * Checks visibility again when it fires, since the slot may have been hidden after the task
     * was posted. The load it starts schedules the next run, so refreshes chain.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (((NoahBannerAdManager) NoahBannerAdPresenter.this.listener).isSlotVisible(NoahBannerAdPresenter.this.slotTag)) {
                loadAd(NoahBannerAdPresenter.this, requestInfo, slotTag, listener);
            }
        }
    };

    /**
     * Replaces any pending refresh with a new one after the configured cycle time,
     * as long as the presenter is active and its slot is shown.
     */
    final void scheduleRefresh() {
        // Any pending run is removed first, so repeated calls leave at most one run queued.
        if (this.refreshTask != null) {
            ThreadManager.removeRunnable(this.refreshTask);
        }
        // The cycle time is multiplied by 1000 for the delay, so a value of 30 posts the task
        // 30000 ms later. Values below 10 turn refresh off.
        int interval = MiniGameConfig.getBannerAdCycleTime();
        if (this.active && ((NoahBannerAdManager) this.listener).isSlotVisible(this.slotTag) &&
                interval >= 10) {
            // The task is null after destroy, so a destroyed presenter is never rescheduled.
            if (this.refreshTask != null) {
                ThreadManager.postDelayed(2, this.refreshTask, interval * 1000);
            }
        }
    }

    /**
     * Sends the same request with the same callbacks as loadAd, but uses this presenter's own
     * fields.
     */
    public void requestAd() {
        if (this.activity != null) {
            NativeAd.getAd(this.activity, MiniGameConfig
                            .getConfigString("noah_mini_game_banner_slot", "BANNER_SLOT_ID_PLACEHOLDER"),
                    this.requestInfo,
                    new NativeAd.AdListener() {
                        @Override
                        public void onAdLoaded(final NativeAd ad) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ((NoahBannerAdManager) listener).bindAdView(ad, slotTag);
                                    scheduleRefresh();
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(List<NativeAd> list) {
                            onAdLoaded(list.get(0));
                        }

                        @Override
                        public void onAdError(final AdError adError) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ((NoahBannerAdManager) listener).reportError(adError, slotTag);
                                }
                            });
                            scheduleRefresh();
                        }

                        @Override
                        public void onAdClicked(final NativeAd ad) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ((NoahBannerAdManager) listener).reportClick(ad);
                                }
                            });
                        }

                        @Override
                        public void onAdShown(final NativeAd ad) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ((NoahBannerAdManager) listener).reportShown(ad);
                                }
                            });
                        }

                        @Override
                        public void onAdClosed(final NativeAd ad) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ((NoahBannerAdManager) listener).reportAdLoad(ad);
                                }
                            });
                        }

                        @Override
                        public void onAdEvent(final NativeAd ad, final int event, final Object data) {
                        }

                        @Override
                        public void onDownloadStatusChanged(NativeAd ad, int percentage) {

                        }
                    }
            );
        }

        // Marked as requested even when no activity was available and nothing was sent.
        this.requested = true;
    }
}
