/*
 * Controller for the discovery navigation panel and its navigation Lottie icon. A show message
 * creates the panel view and presenter whenever none is visible, binds data from the
 * DiscoveryNaviCmsModel singleton, and posts a startup end marker. Lottie check and recheck events
 * reschedule one delayed config load. Display and click notifications forward the lottie id to the
 * Lottie model's statistics methods.
 */
package com.alrivik.feature.discoverynavigation;

import android.os.Bundle;
import android.os.Message;

import com.alrivik.feature.discoverynavigation.lottienavicms.ChoiceNaviLottieCMSModel;
import com.alrivik.feature.discoverynavigation.model.DiscoveryNaviCmsModel;
import com.alrivik.feature.discoverynavigation.view.DiscoveryNavigationPanelView;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;
import com.alrivik.startup.StartupTalraNor;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.ucweb.common.util.thread.ThreadManager;

import debug.DebugAssert;

import discovery.DiscoveryNavigationPresenter;

import message.MessageIds;
import event.NotificationIds;

/**
 * 发现导航controller
 */
public class DiscoveryNavigationController extends BaseController {

    /**
     * presenter
     */
    private DiscoveryNavigationPresenter mDiscoveryNavigationPresenter;
    /**
     * Created lazily by getChoiceLottieNaiIconModel; other code goes through that getter, not this
     * field.
     */
    private ChoiceNaviLottieCMSModel mChoiceLottieNaiIconModel;
    /**
     * Kept as one field instance so postCheckNaviLottieIfNeed can remove the pending run before
     * posting again.
     */
    private Runnable mCheckNaviLottieRunnable = () -> getChoiceLottieNaiIconModel().loadConfig();

    public DiscoveryNavigationController() {
        // The return value is discarded; the call only makes sure getInstance has run when the
        // controller is built.
        DiscoveryNaviCmsModel.getInstance();
    }

    private ChoiceNaviLottieCMSModel getChoiceLottieNaiIconModel() {
        if (mChoiceLottieNaiIconModel == null) {
            mChoiceLottieNaiIconModel = new ChoiceNaviLottieCMSModel();
        }
        return mChoiceLottieNaiIconModel;
    }

    private DiscoveryNavigationPresenter getDiscoveryNavigationPresenter() {
        return mDiscoveryNavigationPresenter;
    }

    /**
     * 是否展示发现导航页面
     */
    private boolean isShowingDiscoveryNavigationView() {
        // False when no presenter exists yet or the existing one is hidden, so a hidden panel is
        // rebuilt on the next show.
        return getDiscoveryNavigationPresenter() != null &&
                getDiscoveryNavigationPresenter().isVisible();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        DiscoveryNavigationData discoveryNavigationData =
                DiscoveryNaviCmsModel.getInstance().getNavigationData();
        onDataLoad(discoveryNavigationData);
    }

    /**
     * 数据加载完成后
     */
    private void onDataLoad(DiscoveryNavigationData items) {
        // Assumes the presenter is non-null; it is reached only from showDiscoveryNavigationView
        // right after the presenter is created.
        mDiscoveryNavigationPresenter.bindData(items);
    }

    private void postCheckNaviLottieIfNeed() {
        // Removing the pending run first debounces: three checks within 300ms lead to one
        // loadConfig, 300ms after the last check.
        ThreadManager.removeRunnable(mCheckNaviLottieRunnable);
        ThreadManager.postDelayed(2, mCheckNaviLottieRunnable, 300L);
    }

    private void showDiscoveryNavigationView() {
        // Prevents a second panel while one is already visible.
        if (isShowingDiscoveryNavigationView()) {
            return;
        }
        DiscoveryNavigationPanelView contentView = new DiscoveryNavigationPanelView(getContext(),
                true);
        mDiscoveryNavigationPresenter = new DiscoveryNavigationPresenter(
                ((WindowEnvironment) getEnv()).getWindowManager(), contentView);
        // Links the view to its presenter before onPopupShow and before data is bound.
        contentView.setPresenter(getDiscoveryNavigationPresenter());
        mDiscoveryNavigationPresenter.setNaviSrc("jingxuan");
        mDiscoveryNavigationPresenter.onPopupShow();
        loadData();
        // The startup end record is posted to thread id 2 rather than run inline.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                StartupTalraNor.recordEnd("Nav_Jingxuan", StartupTalraNor.Type.VIEW);
            }
        });
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (MessageIds.MSG_SHOW_DISCOVERY_NAVIGATION == what) {
            showDiscoveryNavigationView();
        } else if (MessageIds.MSG_DISCOVERY_NAVI_IGNORED == what) {

        } else if (MessageIds.MSG_CHECK_NAVI_LOTTIE == what) {
            postCheckNaviLottieIfNeed();
        }
    }

    @Override
    public void onNotification(int which, Message msg) {
        if (NotificationIds.NOTIFY_NAVI_LOTTIE_CHECK == which) {
            postCheckNaviLottieIfNeed();
        } else if (which == NotificationIds.NOTIFY_NAVI_LOTTIE_RECHECK) {
            postCheckNaviLottieIfNeed();
        } else if (which == NotificationIds.NOTIFY_NAVI_LOTTIE_DISPLAY) {
            // Only asserts; the cast below still throws if obj is not a Bundle. A missing
            // lottie_id is passed on as null.
            DebugAssert.assertTrue(msg.obj instanceof Bundle);
            Bundle bundle = (Bundle) msg.obj;
            String lottieId = bundle.getString("lottie_id");
            getChoiceLottieNaiIconModel().statDisplay(lottieId);
        } else if (which == NotificationIds.NOTIFY_NAVI_LOTTIE_CLICK) {
            // Same as the display case, but with no assert and with navi_url also read from the
            // Bundle.
            Bundle bundle = (Bundle) msg.obj;
            String lottieId = bundle.getString("lottie_id");
            String naviUrl = bundle.getString("navi_url");
            getChoiceLottieNaiIconModel().statClick(lottieId, naviUrl);
        }
    }

}
