/*
 * Keeps the one banner allowed on screen in static fields, so all callers share the same showing
 * flag, banner instance and pending auto-dismiss task. show positions the banner according to the
 * kind of address-bar toolbar it gets, builds the banner from the BannerInfo, and wraps the
 * caller's listener so that action, cancel, finish and close events clear the state through reset.
 * When auto-dismiss is on, show also schedules dismiss. dismiss hides the banner and cancels the
 * timer. The flag can also be set directly, which PopupBannerManager uses to keep new banners out
 * while a dialog takes the banner's place.
 */
package app.brivatia;

import app.zalbetro.WindowTracker;
import app.context2.AppContextHolder;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.addressbar.SearchToolbarGoBack;
import com.alrivik.feature.webwindow.addressbar.SearchToolbarHome;
import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;
import com.alrivik.feature.webwindow.view.BannerInfo;
import com.alrivik.feature.webwindow.view.BasePopupBanner;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/*
 * Holds the single banner that is currently shown and takes care of showing it,
 * dismissing it and dismissing it automatically after a delay.
 */
class PopupBannerManager2 {
    /**
     * True while the banner slot is taken; it can be true with banner null when set through
     * setShowing.
     */
    private static boolean showing = false;
    /**
     * The banner last built by show; null before the first show and after reset or dismiss.
     */
    private static BasePopupBanner banner = null;

    /** 重置标志、取消定时 dismiss。 */
    static void reset() {
        // Unlike dismiss, this never calls hide on the banner; it runs from the banner's own
        // action, cancel, finish and close callbacks.
        showing = false;
        banner = null;
        // Cancelling the pending task keeps an old timer from hiding a banner shown later, since
        // the task reads the static banner field when it runs.
        if (dismissTask != null) {
            ThreadManager.cancel(dismissTask);
            dismissTask = null;
        }
    }

    /**
     * Auto-dismiss runnable posted by show; reset and dismiss cancel it through this same
     * reference.
     */
    private static Runnable dismissTask = null;
    static boolean isShowing() {
        return showing;
    }

    static void setShowing(boolean showing) {
        PopupBannerManager2.showing = showing;
    }

    /**
     * 显示横幅提示。
     *
     * @param addressToolbar   地址栏工具栏
     * @param delayShowing     定时消失延迟时间，小于等于 0 时为 5 分钟
     * @param bannerInfo       横幅配置参数
     * @param popupClickListener 横幅交互回调
     * @return 是否显示成功
     */
    static boolean show(final AddressBarToolbar addressToolbar, final long delayShowing,BannerInfo bannerInfo, final PopupClickListener popupClickListener) {
        // Without parameters there is nothing to build, and the showing flag is left as it was.
        if (bannerInfo == null) {
            return false;
        }
        // Only one banner at a time, so a call returns false while the flag is set, whether by an
        // earlier show or by setShowing.
        if (isShowing()) {
            return false;
        }
        // The flag is raised before the banner is built, so isShowing already reports true during
        // creation.
        setShowing(true);

        // anchorX stays 0 when the toolbar is null or is none of the handled types.
        int anchorX = 0;
        if (addressToolbar instanceof SmartToolboxToolbar) {
            // Plain BannerInfo takes its offset from WindowTracker and is bound to the toolbar
            // with inverted on; WebPopupsBanner params compute the offset here from the toolbox
            // button.
            if (!(bannerInfo instanceof WebPopupsBanner.BannerParams)) {
                // 非 WebPopupsBanner.BannerParams：直接通过 toolbar 计算定位
                SmartToolboxToolbar toolbar = (SmartToolboxToolbar) addressToolbar;
                anchorX = WindowTracker.getToolboxOffset(toolbar);
                bannerInfo.setToolbar(toolbar);
                bannerInfo.setInverted(true);
            } else {
                // WebPopupsBanner.BannerParams：在 manager 层计算 anchorX
                SmartToolboxToolbar toolbar = (SmartToolboxToolbar) addressToolbar;
                // A missing button leaves anchorX at 0, which later turns inverted off.
                if (toolbar == null || toolbar.getToolboxBtn() == null) {
                    anchorX = 0;
                } else {
                    // Example: a button at left 900 with width 100 has its center at 950, and
                    // anchorX is 950 minus the pixel values returned for 20 dp and 6 dp.
                    int btnCenterX = toolbar.getToolboxBtn().getLeft() + toolbar.getToolboxBtn().getWidth() / 2;
                    int bannerLeftBorderW = ResourceUtil.bannerLeftBorderWidth;
                    anchorX = btnCenterX - DimenUtil.dpToPx(20.0F) - DimenUtil.dpToPx(6.0F);
                }
            }
        } else if (addressToolbar instanceof SearchToolbarHome ||
                addressToolbar instanceof SearchToolbarGoBack) {
            // Search toolbars aim at the middle of the screen, e.g. 540 on a 1080-pixel-wide
            // screen, and never show inverted.
            anchorX = ScreenMetrics.instance.getScreenWidth() / 2;
            bannerInfo.inverted = false;
        }
        // Without an anchor point, inverted is turned off, even after the toolbox branch set it to
        // true.
        if (anchorX == 0) {
            bannerInfo.inverted = false;
        }

        // 设置计算后的 anchorX
        bannerInfo.setAnchorX(anchorX);
        // WebPopupsBanner params always close on a timer; other BannerInfo types keep the
        // autoDismiss value they carry.
        if (bannerInfo instanceof WebPopupsBanner.BannerParams) {
            bannerInfo.setAutoDismiss(true);
        }

        banner = bannerInfo.createBanner(AppContextHolder.getContext());
        // Each event goes to the caller's listener when there is one, with action mapped to
        // onTextClick and cancel to onLinkClick; action, cancel, finish and close also call reset,
        // while click, check change, dismiss and show leave the state as it is.
        banner.setPopupsClick(new PopupClickListener() {
            @Override
            public void onBannerClick() {
                if (popupClickListener != null) {
                    popupClickListener.onBannerClick();
                }
            }

            @Override
            public void onActionClick() {
                if (popupClickListener != null) {
                    popupClickListener.onTextClick();
                }
                reset();
            }

            @Override
            public void onCheckChanged(boolean checked) {
                if (popupClickListener != null) {
                    popupClickListener.onCheckedChanged(checked);
                }
            }

            @Override
            public void onCancelClick() {
                if (popupClickListener != null) {
                    popupClickListener.onLinkClick();
                }
                reset();
            }

            @Override
            public void onDismiss(WebPopupsBanner.DismissType type) {
                if (popupClickListener != null) {
                    popupClickListener.onDismissed(type);
                }
            }

            @Override
            public void onFinish() {
                if (popupClickListener != null) {
                    popupClickListener.onFinish();
                }
                reset();
            }

            @Override
            public void onClose() {
                if (popupClickListener != null) {
                    popupClickListener.onClose();
                }
                reset();
            }

            @Override
            public void onShow() {
                if (popupClickListener != null) {
                    popupClickListener.onShow();
                }
            }
        });

        banner.show();

        if (bannerInfo.autoDismiss) {
            // The runnable is built once and reused, so cancel works with the stored reference.
            if (dismissTask == null) {
                dismissTask = () -> {
                    // Records TIME_END as the dismiss type before dismiss hides the banner.
                    banner.setDismissType(WebPopupsBanner.DismissType.TIME_END);
                    dismiss();
                };
            }
            // A delay of zero or less becomes 5 * 60 * 1000 = 300000 ms; a delay of 3000 stays
            // 3000 ms.
            long delay = delayShowing <= 0 ? 5 * 60 * 1000 : delayShowing;
            ThreadManager.postDelayed(2, dismissTask, delay);
        }
        return true;
    }

    static void onWindowChanged(AbsWindow window) {
    }

    /** 关闭当前横幅，并取消待执行的定时 dismiss。 */
    static void dismiss() {
        // With no banner shown, this still clears a flag set through setShowing and cancels any
        // pending timer.
        if (banner != null) {
            banner.hide();
        }
        setShowing(false);
        banner = null;
        if (dismissTask != null) {
            ThreadManager.cancel(dismissTask);
            dismissTask = null;
        }
    }
}
