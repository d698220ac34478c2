/*
 * Handles dispatcher messages and notifications for shortcut navigation. It opens the discovery
 * navigation panel bound to ShortCutCmsModel data, pushes a NewShortcutWindow, and forwards lottie
 * icon display and click events to a lazily built ShortcutNaviLottieCMSModel. Lottie config
 * reloads are debounced through one runnable posted 300 ms later. Pushed windows are tracked by
 * weak reference so pause and resume reach them, and WindowDetachListener drops each entry through
 * onWindowDetached.
 */
package com.alrivik.feature.shortcutnavigation;

import android.os.Bundle;
import android.os.Message;

import com.alrivik.feature.discoverynavigation.view.DiscoveryNavigationPanelView;
import com.alrivik.feature.shortcutnavigation.lottienavicms.ShortcutNaviLottieCMSModel;
import com.alrivik.feature.shortcutnavigation.newshortcut.NewShortcutWindow;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.widget.PausableWindow;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.navigation.NavigationPagePresenter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import discovery.DiscoveryNavigationPresenter;

import message.MessageIds;
import event.NotificationIds;

public class ShortCutNavigationController extends BaseController {


    /**
     * Weak references to pushed shortcut windows. Copy-on-write iteration walks a snapshot, so
     * onWindowDetached can remove entries inside its loop without a
     * ConcurrentModificationException.
     */
    private final List<WeakReference<AbsWindow>> mWindowRef = new CopyOnWriteArrayList<>();
    public ShortCutNavigationController() {
        // Touching the holder creates the shared ShortCutCmsModel together with the controller,
        // not on the first panel open.
        ShortCutCmsModel.SingletonHolder.getInstance();
    }

    /**
     * Removes every reference whose live window equals the detached one; a null window or a
     * cleared reference is skipped, so entries whose window was collected stay in the list.
     */
    public static void onWindowDetached(ShortCutNavigationController controller, AbsWindow detachedWindow) {
        for(WeakReference<AbsWindow> ref : controller.mWindowRef){
            if(ref != null && ref.get() != null && detachedWindow != null
                    && detachedWindow.equals(ref.get())){
                controller.mWindowRef.remove(ref);
            }
        }
    }

    private DiscoveryNavigationPresenter mDiscoveryNavigationPresenter;
    @Override
    public void onMessage(int type, Message msg) {
        if (MessageIds.MSG_SHOW_SHORTCUT_NAVIGATION == type) {
            showDiscoveryNavigationView();
        } else if (MessageIds.MSG_SHORTCUT_NAVI_IGNORED == type) {
            //不处理
        } else if (MessageIds.MSG_CHECK_SHORTCUT_NAVI_LOTTIE == type) {
            postCheckNaviLottieIfNeed();
        } else if (MessageIds.MSG_SHOW_NEW_SHORTCUT_PAGE == type) {
            showNewShortcutPage();
        }
    }

    /**
     * Kept as one instance so removeRunnable in postCheckNaviLottieIfNeed can find and cancel the
     * queued post.
     */
    private final Runnable mCheckNaviLottieRunnable = () -> getShortCutLottieNaiIconModel().reloadConfig();
    @Override
    public void onNotification(int type, Message msg) {
        if (NotificationIds.NOTIFY_CHECK_NAVI_LOTTIE == type) {
            postCheckNaviLottieIfNeed();
        } else if (NotificationIds.NOTIFY_RECHECK_NAVI_LOTTIE == type) {
            postCheckNaviLottieIfNeed();
        } else if (NotificationIds.NOTIFY_NAVI_DISPLAY == type) {
            //导航显示
            Logger2.assertTrue(msg.obj instanceof Bundle);
            Bundle bundle = (Bundle) msg.obj;
            String lottieKey = bundle.getString("lottie_id");
            getShortCutLottieNaiIconModel().onNaviDisplay(lottieKey);
        } else if (NotificationIds.NOTIFY_NAVI_CLICK == type) {
            //导航点击
            Bundle bundle = (Bundle) msg.obj;
            String lottieKey = bundle.getString("lottie_id");
            String naviUrl = bundle.getString("navi_url");
            getShortCutLottieNaiIconModel().onNaviClick(lottieKey, naviUrl);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Each live referent is cast to PausableWindow, so anything added to mWindowRef must be
        // one or this throws ClassCastException.
        for(WeakReference<AbsWindow> ref: mWindowRef){
            if(ref != null && ref.get() != null){
                ((PausableWindow)ref.get()).onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for(WeakReference<AbsWindow> ref: mWindowRef){
            if(ref != null && ref.get() != null){
                ((PausableWindow)ref.get()).onResume();
            }
        }
    }

    private ShortcutNaviLottieCMSModel mShortCutLottieNaiIconModel;
    /**
     * Created on first use; its constructor registers for CMS updates only when the lottie feature
     * is enabled.
     */
    private ShortcutNaviLottieCMSModel getShortCutLottieNaiIconModel(){
        if(mShortCutLottieNaiIconModel == null){
            mShortCutLottieNaiIconModel = new ShortcutNaviLottieCMSModel();
        }
        return mShortCutLottieNaiIconModel;
    }

    private void postCheckNaviLottieIfNeed() {
        // Debounce: dropping any queued run first means a burst of checks within 300 ms ends in a
        // single reloadConfig.
        ThreadManager.removeRunnable(mCheckNaviLottieRunnable);
        ThreadManager.postDelayed(2, mCheckNaviLottieRunnable, 300);
    }

    private void showNewShortcutPage() {
        NewShortcutWindow shortcutWindow = new NewShortcutWindow(getContext(), getWindowManager());
        shortcutWindow.setPresenter(new NavigationPagePresenter(shortcutWindow, getWindowManager()));
        // The detach callback lets the controller drop this window's reference once the window
        // reports detach.
        shortcutWindow.setDetachCallback(new WindowDetachListener(this));
        getWindowManager().pushWindow(shortcutWindow, true);
        // Recorded after pushing so onPause and onResume reach the window; the weak reference does
        // not keep it alive.
        mWindowRef.add(new WeakReference<AbsWindow>(shortcutWindow));
    }

    private void showDiscoveryNavigationView() {
        // Stops a second panel from being built while the current presenter still reports itself
        // visible.
        if (isShowingDiscoveryNavigationView()) {
            return;
        }
        DiscoveryNavigationPanelView discoveryNavigationPanelView = new DiscoveryNavigationPanelView(getContext(), true);

        mDiscoveryNavigationPresenter = new DiscoveryNavigationPresenter(((WindowEnvironment) getEnv()).getWindowManager(), discoveryNavigationPanelView);
        discoveryNavigationPanelView.setPresenter(mDiscoveryNavigationPresenter);
        mDiscoveryNavigationPresenter.setNaviSrc("shortcut");
        // The presenter is wired to the view and given its source before the popup shows, and data
        // is bound only afterwards.
        mDiscoveryNavigationPresenter.onPopupShow();
        loadData();
    }


    private boolean isShowingDiscoveryNavigationView() {
        return mDiscoveryNavigationPresenter != null && mDiscoveryNavigationPresenter.isVisible();
    }

    private void loadData() {
        // Runs the model's synchronous navi-module check on the calling thread before binding.
        DiscoveryNavigationData discoveryNavigationData = ShortCutCmsModel.SingletonHolder.getInstance().getNavigationData();
        mDiscoveryNavigationPresenter.bindData(discoveryNavigationData);
    }
}
