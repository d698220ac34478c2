package com.alrivik.feature.study.home;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.home.tab.HomeCameraTopToolBar;
import com.alrivik.feature.study.home.tab.HomeCameraVipBanner;
import com.alrivik.feature.study.home.tab.HomeScrollTabBar;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.view.CameraTipsDialogView;
import com.alrivik.feature.study.home.view.TabFloatLayer;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.tab.view.HomeBottomViewLayer;
import com.alrivik.feature.study.privacy.CameraPrivacyStatus;
import com.alrivik.feature.study.privacy.PrivacyDialogView;

import app.camera.state.StudyTabState;
import app.keyboard.StatusBarHelper;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.RightBottomEntryViewModel;
import app.scan.vmodel.TabVModel;
import app.scan.vmodel.WeakListenerDispatcher;
import app.sysinfo.DimenUtil;

import java.util.Map;

/**
 * The home camera's tab layer, above the preview: the current tab's effect, the top tool bar,
 * the bottom menu with the tab bar, the right-bottom float entry, the VIP banner, the tab tips
 * card, the privacy-mode setup card and the pop layer (resolution / setup).
 * <p>
 * Measure order: the bars (layer 1) put their heights into the bar margin map
 * ("SUB_TAB_BAR_MARGIN", "TOP_BAR_MARGIN_TOP") before the effects and cards (layer 2) read them.
 */
public class HomeCameraTabLayer extends CameraFrameLayout {

    private final ExtendedViewModelHub viewModels;

    private final CameraFrameLayout effectContainer;

    private final HomeScrollTabBar tabBar;

    private final CameraTipsDialogView tipsDialogView;

    private final PrivacyDialogView privacyDialogView;

    private CameraEffectTab currentEffect;

    private boolean tipsShown;

    public HomeCameraTabLayer(@NonNull Context context, @NonNull ExtendedViewModelHub viewModels) {
        super(context);
        this.viewModels = viewModels;
        setClipChildren(false);

        // Added first so every bar and card is drawn above the tab effect.
        effectContainer = new CameraFrameLayout(context);
        addToLayer(effectContainer, matchParent(), 2);

        TabFloatLayer floatLayer = new TabFloatLayer(context, viewModels.getViewModel(RightBottomEntryViewModel.class));
        addToLayer(floatLayer, matchParent(), 2);

        // The top bar starts at the default bar height below the status bar; applyBarMargins
        // then sets its height to "TOP_BAR_MARGIN".
        HomeCameraTopToolBar topToolBar = new HomeCameraTopToolBar(context, viewModels);
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getTabBarMargin(context));
        topParams.topMargin = StatusBarHelper.getStatusBarHeight();
        addToLayer(topToolBar, topParams, 1);

        // No fixed menu factory: the bottom menu follows the current tab's menu style.
        HomeBottomViewLayer bottomLayer = new HomeBottomViewLayer(context, viewModels, null);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.BOTTOM;
        addToLayer(bottomLayer, bottomParams, 1);

        tabBar = new HomeScrollTabBar(context);
        tabBar.setTabChangeListener(new HomeScrollTabListener(viewModels));
        tabBar.setSubTabChangeListener(new TabLayerClickListener(this, viewModels));
        FrameLayout.LayoutParams tabBarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tabBarParams.gravity = Gravity.BOTTOM;
        addToLayer(tabBar, tabBarParams, 1);

        HomeCameraVipBanner vipBanner = new HomeCameraVipBanner(context, viewModels);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.gravity = Gravity.TOP;
        addToLayer(vipBanner, bannerParams, 2);

        tipsDialogView = new CameraTipsDialogView(context);
        tipsDialogView.setVisibility(GONE);
        tipsDialogView.setActionEventListener(new CameraTipsDialogListener(this, viewModels));
        addToLayer(tipsDialogView, matchParent(), 2);

        privacyDialogView = new PrivacyDialogView(context, viewModels);
        privacyDialogView.setVisibility(GONE);
        FrameLayout.LayoutParams privacyParams = matchParent();
        privacyParams.leftMargin = DimenUtil.dpToPx(24);
        privacyParams.rightMargin = DimenUtil.dpToPx(24);
        addToLayer(privacyDialogView, privacyParams, 2);

        CameraPopLayer popLayer = new CameraPopLayer(context, viewModels.getViewModel(CameraMainViewModel.class));
        addToLayer(popLayer, matchParent(), 3);
        new CameraLayerController(context, popLayer, viewModels);

        // The current tab's tips: a model shows the card, null (tab change, skipped guide)
        // takes it away.
        viewModels.getViewModel(CameraTabLiveData.class).getTipsDialog().observeForever(this::onTipsDialogChanged);
        viewModels.getViewModel(CameraMainViewModel.class).getPrivacyStatus().observeForever(this::onPrivacyStatusChanged);
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public static NorsaNixID getCurrentSubTab(HomeCameraTabLayer layer) {
        return layer.viewModels.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
    }

    public static ExtendedViewModelHub getViewModelProvider(HomeCameraTabLayer layer) {
        return layer.viewModels;
    }

    /**
     * Called once the window's layers exist and the presenter follows the current sub tab: fills
     * the tab bar with the tab list, selected at the current sub tab, and from then on follows
     * the tab switch requests (tab / sub tab names) posted to TabVModel.
     */
    public void onWindowCreate() {
        CameraTabManager2 tabManager = viewModels.getViewModel(TabVModel.class).getTabList().getValue();
        NorsaNixID current = getCurrentSubTab(this);
        Pair<Integer, Integer> position = current != null
                ? tabManager.findTabPosition(current.getTab(), current.getSubTab())
                : tabManager.findTabPosition(null, null);
        if (position != null) {
            tabBar.updateTabs(tabManager.getTabs(), position.first, position.second);
        }
        viewModels.getViewModel(TabVModel.class).getTabLabels().observeForever(labels -> {
            if (labels == null) {
                return;
            }
            Pair<Integer, Integer> target = tabManager.findTabPosition(labels.first, labels.second);
            if (target != null) {
                tabBar.selectTab(target.first, target.second);
            }
        });
    }

    /**
     * Shows the effect of the tab the presenter has just activated, in place of the previous one.
     * As in the other effect containers, an effect is attached with onExitCamera and detached
     * with onEnterCamera, and it gets the camera page's lifecycle events while attached.
     */
    public void switchEffectTab(StudyTabState tabState) {
        CameraEffectTab effect = tabState.getTab();
        if (effect == currentEffect) {
            return;
        }
        WeakListenerDispatcher dispatcher = viewModels.getViewModel(WeakListenerDispatcher.class);
        if (currentEffect != null) {
            currentEffect.onEnterCamera();
            dispatcher.removeListener(currentEffect);
            View oldView = currentEffect.getEffect();
            if (oldView.getParent() instanceof ViewGroup) {
                ((ViewGroup) oldView.getParent()).removeView(oldView);
            }
        }
        currentEffect = effect;
        if (effect != null) {
            effectContainer.addToLayer(effect.getEffect(), matchParent(), 1);
            effect.onExitCamera();
            dispatcher.addListener(effect);
        }
    }

    public void hidePrivacyDialog() {
        if (privacyDialogView.getVisibility() == VISIBLE) {
            privacyDialogView.setVisibility(GONE);
        }
    }

    private void onTipsDialogChanged(CameraTipsDialogModel model) {
        if (model != null) {
            tipsShown = true;
            tipsDialogView.show(model);
        } else if (tipsShown) {
            tipsShown = false;
            tipsDialogView.dismiss();
        }
    }

    /**
     * The setup card shows while privacy mode is being prepared (its progress follows the
     * preparation), turns to its finished state when the mode is on, and goes away when it is off.
     */
    private void onPrivacyStatusChanged(CameraPrivacyStatus status) {
        if (status == CameraPrivacyStatus.STARTING) {
            privacyDialogView.setVisibility(VISIBLE);
            privacyDialogView.setLoadingState(true);
        } else if (status == CameraPrivacyStatus.ON) {
            if (privacyDialogView.getVisibility() == VISIBLE) {
                privacyDialogView.setLoadingState(false);
            }
        } else if (status == CameraPrivacyStatus.OFF) {
            privacyDialogView.resetProgress();
            privacyDialogView.setVisibility(GONE);
        }
    }

    /**
     * Until the preview stub has measured the bars (it needs the camera's aspect ratio), the bars
     * get their full default sizes, so the views that read the margin map find every key.
     */
    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        Context context = getContext();
        if (barMargins.get("TOP_BAR_MARGIN") == null) {
            barMargins.put("TOP_BAR_MARGIN", getTabBarMargin(context));
            barMargins.put("BOTTOM_BAR_MARGIN", HomeBottomViewLayer.getMenuHeight(context));
            barMargins.put("TAB_BAR_MARGIN", context.getResources().getDimensionPixelSize(R.dimen.dd54));
            barMargins.put("MIN_BOTTOM_HEIGHT", 0);
        }
        super.applyBarMargins(barMargins);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (barMargins.get("WINDOW_HEIGHT") == null) {
            barMargins.put("WINDOW_WIDTH", MeasureSpec.getSize(widthMeasureSpec));
            barMargins.put("WINDOW_HEIGHT", MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        privacyDialogView.unregisterListener();
    }

    /**
     * The default top bar margin below the status bar, before the real bar margins arrive
     * through applyViewParams ("TOP_BAR_MARGIN"). It is the full top bar height that
     * CameraPreviewViewStub gives the top bar (dd60).
     */
    public static int getTabBarMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.dd60);
    }
}
