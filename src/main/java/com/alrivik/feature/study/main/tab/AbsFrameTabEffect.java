/*
 * Abstract base for camera tab effects. The instance is itself the content layer. The constructor
 * places it inside a separate effectLayer together with a right tool column, a toast host and a
 * pop layer, and getEffect hands out that outer layer. It owns a LifecycleRegistry driven by
 * onExitCamera, resume, pause, onEnterCamera and onDestroyEffect. Every LiveData observer it
 * registers uses this as owner, so those observers follow the same calls. applyViewParams spreads
 * the bar margins over the child layers, and a continuous-shoot toggle is built only when a
 * Boolean LiveData is passed in.
 */
package com.alrivik.feature.study.main.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import app.camera.stat2.CameraLaunchTracker;
import app.camera.stat2.CameraShootStat;
import app.camera.stat2.SwitchTabTimer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel;
import com.alrivik.feature.study.home.HomeCameraTabLayer;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.home.tab.HomeCameraSettingView;
import com.alrivik.feature.study.home.toast.EffectToastLayer;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.detector.render.RenderTarget;
import com.alrivik.feature.study.main.vipbanner.HomeCameraVipGuideController;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import app.context2.Logger2;
import app.keyboard.StatusBarHelper;
import zoom.ZoomViewModel;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

import java.util.Map;

public abstract class AbsFrameTabEffect extends CameraFrameLayout implements CameraEffectTab, LifecycleOwner, LifecycleObserver {
    /**
     * Always refers to this instance itself, assigned in the constructor.
     */
    protected final FrameLayout contentLayer;
    /**
     * Null unless a continuous-mode LiveData was passed in; it is created in initContinueView and
     * positioned by applyViewParams.
     */
    protected LinearLayout continueView;
    private MutableLiveData<Boolean> continueModeData;
    /**
     * Labels for the single and continuous buttons. They are read during construction, so a
     * subclass that assigns them afterwards does not change labels already set.
     */
    protected String continueText1 = ResourceUtil.getString(R.string.AbsFrameTabEffect_b07664cd);
    protected String continueText2 = ResourceUtil.getString(R.string.AbsFrameTabEffect_fe5b8561);
    protected ArFrameProcessor cameraSession;
    protected final FrameLayout effectLayer;
    protected boolean enableRightTools = true;
    /**
     * Set true by onExitCamera and false by onEnterCamera, before their destroyed-state checks.
     */
    protected boolean attached = false;
    /**
     * Stays true until the first onDraw, which records draw timing just once.
     */
    private boolean drawTimePending = true;
    /**
     * A field initializer runs before the constructor body, so the registry exists when the
     * constructor adds this as its observer.
     */
    protected final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    protected final FrameLayout popLayer;
    protected ExtendedViewModelHub session;
    /**
     * Only applyViewParams reads this flag. The camera-ready observer keeps it current, so a
     * change shows on the next margin pass.
     */
    protected boolean showVipBanner;
    /**
     * Sum of the tab bar and bottom bar margins from the last applyViewParams call.
     */
    protected int bottomSpacing;
    protected EffectToastLayer toastLayer;
    protected final FrameLayout toastHostLayer;
    protected TabToastVModel toastViewModel;
    protected final ScreenOrientationVModel toastService;
    protected HomeCameraSettingView toolSettingView;

    private boolean isEnableCameraCaptureWindowRightTools() {
        return enableRightTools;
    }

    @CallSuper
    @Override
    public void onEnterCamera() {
        // The flag changes before the destroyed check, so it is cleared even after the lifecycle
        // has ended.
        attached = false;
        // 已销毁后不再分发生命周期事件
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.DESTROYED) <= 0) {
            return;
        }
        // Ends at DESTROYED, the lowest state, which removes this effect's LiveData observers. The
        // guard then stops every later call here and in onExitCamera, resume and pause.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * The frame's before-measure margin hook; tab effects take it as applyViewParams.
     */
    @Override
    public void applyBarMargins(Map<Object, Integer> paramsMap) {
        // Routing through applyViewParams lets a subclass override of it run on every margin pass.
        applyViewParams(paramsMap);
    }

    public void applyViewParams(Map<Object, Integer> paramsMap) {
        // The frame's own margin handling receives the map first.
        super.applyBarMargins(paramsMap);
        Logger2.check(!paramsMap.isEmpty(), true,
                "params为null，下面的代码跑到也是必崩的，原因一般是当前Effect的某个父布局不是DynamicParam类型，自己检查下是否这个原因");
        // All three keys must be present, because a missing one gives a null Integer that throws
        // NullPointerException when unboxed. Example: TOP_BAR_MARGIN 40 and a 60 px status bar
        // give topMargin 100.
        int topMargin = paramsMap.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        // Example: TAB_BAR_MARGIN 50 and BOTTOM_BAR_MARGIN 30 give bottomSpacing 80, the bottom
        // margin for the pop layer, the toast host and this view.
        this.bottomSpacing = paramsMap.get("TAB_BAR_MARGIN") + paramsMap.get("BOTTOM_BAR_MARGIN");
        if (showVipBanner) {
            // The VIP banner pushes every layer down a further 32 dp.
            topMargin += DimenUtil.dpToPx(32.0f);
        }
        if (isEnableCameraCaptureWindowRightTools()) {
            // The cast relies on the FrameLayout params the constructor gave the tool view.
            ViewGroup.MarginLayoutParams mcurParams = (ViewGroup.MarginLayoutParams) toolSettingView.getLayoutParams();
            // Each layer's params are written only when a value differs, so a repeated pass with
            // the same map requests no new layout.
            if (mcurParams.topMargin != (topMargin)) {
                mcurParams.topMargin = topMargin;
                toolSettingView.setLayoutParams(mcurParams);
            }
        }


        ViewGroup.MarginLayoutParams popParams = (ViewGroup.MarginLayoutParams) popLayer.getLayoutParams();
        if (popParams.topMargin != topMargin
                || popParams.bottomMargin != bottomSpacing) {
            popParams.topMargin = topMargin;
            popParams.bottomMargin = bottomSpacing;
            popLayer.setLayoutParams(popParams);
        }


        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toastHostLayer.getLayoutParams();
        if (params.topMargin != topMargin || params.bottomMargin != bottomSpacing) {
            params.topMargin = topMargin;
            params.bottomMargin = bottomSpacing;
            toastHostLayer.setLayoutParams(params);
        }


        // 自身底部与底栏对齐
        ViewGroup.MarginLayoutParams selfParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (selfParams.bottomMargin != bottomSpacing) {
            selfParams.bottomMargin = bottomSpacing;
            setLayoutParams(selfParams);
            //更新Margin后，让toast层重新布局
            toastHostLayer.requestLayout();
        }

        if (continueView != null) {
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) continueView.getLayoutParams();
            // The toggle sits 20 dp below the shared top margin, matching the 20 dp it starts with
            // in initContinueView.
            if (params1.topMargin != topMargin + DimenUtil.dpToPx(20.0f)) {
                params1.topMargin = topMargin + DimenUtil.dpToPx(20.0f);
                continueView.setLayoutParams(params1);
            }
        }
    }

    @CallSuper
    public void onDestroyEffect() {
        // Unlike the other lifecycle methods, this one has no destroyed-state check.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    public ArFrameProcessor getCameraSession() {
        return cameraSession;
    }

    public FrameLayout getContentLayer() {
        return contentLayer;
    }

    /**
     * Adds a view to the effect layer (the view returned by getEffect) in the given layer, next to
     * this content layer, the tool column, the toast host and the pop layer.
     */
    protected void addEffectView(View view, ViewGroup.LayoutParams params, int layer) {
        ((CameraFrameLayout) effectLayer).addToLayer(view, params, layer);
    }

    @NonNull
    @Override
    public final View getEffect() {
        return effectLayer;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public FrameLayout getPopLayer() {
        return popLayer;
    }

    public EffectToastLayer getToastLayer() {
        return toastLayer;
    }

    public Map<Object, Integer> getViewParamsMap() {
        // Returns the inherited barMargins field itself.
        return barMargins;
    }

    public void onIdle() {

    }

    @CallSuper
    public void resume() {
        // ON_START and ON_RESUME make the LiveData observers owned by this active again.
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.DESTROYED) <= 0) {
            return;
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @CallSuper
    @Override
    public void onExitCamera() {
        attached = true;
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.DESTROYED) <= 0) {
            return;
        }
        // ON_CREATE reaches onCreate below through the observer added in the constructor, which
        // builds the tool column's child views. ON_START then activates this effect's LiveData
        // observers.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @CallSuper
    public void pause() {
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.DESTROYED) <= 0) {
            return;
        }
        // Stops at CREATED, so observers go inactive but are kept, and a later resume restarts
        // them.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (toolSettingView != null) {
            toolSettingView.buildChildViews();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawTimePending) {
            drawTimePending = false;
            // 首次绘制时记录耗时
            CameraLaunchTracker.effectDrawTime = CameraLaunchTracker.appendTime(CameraLaunchTracker.effectDrawTime, "sEffectDrawTime");
            SwitchTabTimer.reportSwitchTab();
        }
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    protected void initContinueView(ExtendedViewModelHub hub, MutableLiveData<Boolean> boolLiveData) {
        // With no LiveData no toggle is built and continueView stays null, which applyViewParams
        // checks for.
        if (boolLiveData == null) {
            return;
        }
        continueView = new LinearLayout(getContext());
        continueView.setPadding(DimenUtil.dpToPx(4.0f), DimenUtil.dpToPx(4.0f), DimenUtil.dpToPx(4.0f), DimenUtil.dpToPx(4.0f));
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        fl.topMargin = DimenUtil.dpToPx(20.0f);
        effectLayer.addView(continueView, fl);

        // This reads the fields, not the parameters. The constructor assigns session and
        // continueModeData before calling here, so both match its arguments. With continueModeData
        // unset, an empty continueView would still be added.
        ExtendedViewModelHub viewModelHub = AbsFrameTabEffect.this.session;
        MutableLiveData<Boolean> modelData = AbsFrameTabEffect.this.continueModeData;
        // The fresh layout has no children yet, so the toggle is inflated once per created view.
        if (modelData != null && continueView != null && continueView.getChildCount() <= 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_continuous_mode, continueView, true);
            continueView.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(10.0f), ColorUtil.withAlpha(0.6f, Color.BLACK)));
            TextView tvSingle = continueView.findViewById(R.id.scan_book_tv_single);
            tvSingle.setText(continueText1);
            // Each button reports its choice, writes it to the LiveData and emits on
            // CameraTabLiveData's event signal.
            tvSingle.setOnClickListener(view -> {
                CameraShootStat.reportMultipleShootOff(viewModelHub.getHost());
                modelData.setValue(false);
                viewModelHub.getViewModel(CameraTabLiveData.class).getEventSignal().emit(new Object());
            });

            TextView tvDouble = continueView.findViewById(R.id.scan_book_tv_double);
            tvDouble.setText(continueText2);
            tvDouble.setOnClickListener(view -> {
                CameraShootStat.reportMultipleShootOn(viewModelHub.getHost());
                modelData.setValue(true);
                viewModelHub.getViewModel(CameraTabLiveData.class).getEventSignal().emit(new Object());
            });

            // This is only the starting look; the observer below replaces both backgrounds once it
            // delivers the current value.
            tvSingle.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(6.0f), DimenUtil.dpToPx(6.0f), DimenUtil.dpToPx(6.0f), DimenUtil.dpToPx(6.0f), Color.WHITE));
            tvSingle.setTextColor(Color.WHITE);

            tvDouble.setBackgroundDrawable(null);
            tvDouble.setTextColor(Color.WHITE);

            // True highlights the continuous button and false the single one, and the other button
            // loses its background.
            modelData.observe(this, isNormal -> {
                if (isNormal) {
                    tvSingle.setBackgroundDrawable(null);
                    tvDouble.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(6.0f), DimenUtil.dpToPx(6.0f), DimenUtil.dpToPx(6.0f), DimenUtil.dpToPx(6.0f), 0xff0d53ff));
                } else {
                    tvSingle.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(6.0f), DimenUtil.dpToPx(6.0f), DimenUtil.dpToPx(6.0f), DimenUtil.dpToPx(6.0f), 0xff0d53ff));
                    tvDouble.setBackgroundDrawable(null);
                }
            });

            // Visibility follows whichever of these three sources emitted last. Multi-take active
            // shows the toggle, and a non-null page or pair state hides it.
            viewModelHub.getViewModel(CameraMainViewModel.class).getMultiTakeActive().observe(this, aBoolean -> {
                continueView.setVisibility(aBoolean ? VISIBLE : GONE);
            });

            PaperThumbnailViewModel paperThumbnailViewModel = viewModelHub.getViewModel(PaperThumbnailViewModel.class);
            if (paperThumbnailViewModel != null) {
                // A null page shows the toggle again.
                paperThumbnailViewModel.getPageData().observe(this, uriUrlItem -> {
                    continueView.setVisibility(uriUrlItem != null ? GONE : VISIBLE);
                });
                paperThumbnailViewModel.getPairState().observe(this, uriUrlItemPair -> {
                    if (uriUrlItemPair != null) {
                        continueView.setVisibility(GONE);
                    }
                });
            }
        }
    }

    public void attachEffect(RenderTarget renderTarget) {
        // A null target is ignored.
        if (renderTarget != null) {
            renderTarget.attachTo(this);
        }
    }

    @Override
    public void setCameraSession(ArFrameProcessor cameraSession) {
        this.cameraSession = cameraSession;
    }

    public void bindToastViewModel(final @NonNull TabToastVModel vModel) {
        toastViewModel = vModel;
        if (isEnableCameraCaptureWindowRightTools()) {
            toolSettingView.setTabToastVModel(vModel);
        }
        // Creation is posted to the view's queue, so toastLayer stays null until the runnable
        // runs. Each call posts one more layer into the host, and toastLayer ends up as the latest
        // one.
        post(() -> {
            toastLayer = new EffectToastLayer(getContext(), session, toastViewModel, toastService, AbsFrameTabEffect.this);
            ((CameraFrameLayout) toastHostLayer).addToLayer(toastLayer,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT),
                    1);
            // The host starts out GONE and is shown only after a toast layer has been added.
            toastHostLayer.setVisibility(View.VISIBLE);
        });
    }

    // 将设置视图重新插入到索引1的位置
    protected void reorderToolSettingView() {
        if (isEnableCameraCaptureWindowRightTools()) {
            // Removing first keeps the view from being added twice. Index 1 places it second in
            // the effect layer's drawing order, above the first child.
            effectLayer.removeView(toolSettingView);
            effectLayer.addView(toolSettingView, 1);
        }
    }

    // 禁用右侧工具设置视图
    public void disableToolSetting() {
        if (toolSettingView != null) {
            toolSettingView.setEnabled(false);
        }
    }

    public AbsFrameTabEffect(@NonNull Context context, ExtendedViewModelHub hub) {
        // Defaults to no continuous toggle and right tools enabled.
        this(context, hub, null);
    }

    public AbsFrameTabEffect(@NonNull Context context, ExtendedViewModelHub hub, MutableLiveData<Boolean> data) {
        this(context, hub, data, true);
    }

    public AbsFrameTabEffect(@NonNull Context context, ExtendedViewModelHub hub, MutableLiveData<Boolean> data, boolean enableRightTools) {
        super(context);
        // Registered before any event is sent, so the @OnLifecycleEvent methods receive ON_CREATE
        // and ON_RESUME.
        getLifecycle().addObserver(this);
        // Assigned before the tool column code below, which reads it through
        // isEnableCameraCaptureWindowRightTools.
        AbsFrameTabEffect.this.enableRightTools = enableRightTools;
        session = hub;
        effectLayer = new CameraFrameLayout(context);
        popLayer = new CameraFrameLayout(context);
        toastHostLayer = new CameraFrameLayout(context);
        toastHostLayer.setVisibility(GONE);
        toastService = hub.getViewModel(ScreenOrientationVModel.class);
        this.contentLayer = this;

        // Created even when right tools are disabled, so toolSettingView is not null after
        // construction; it joins the layout only when enabled.
        toolSettingView = new HomeCameraSettingView(context, hub, this);
        if (isEnableCameraCaptureWindowRightTools()) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DimenUtil.dpToPx(60.0f),
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = GravityCompat.END;
            // Initial top margin, which applyViewParams later replaces with the bar-based value.
            lp.topMargin = StatusBarHelper.getStatusBarHeight() + HomeCameraTabLayer.getTabBarMargin(context);
            lp.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dd08);
            ((CameraFrameLayout) effectLayer).addToLayer(toolSettingView, lp, 1);
        }
        // The identity check against Boolean.TRUE treats a null camera-ready value as not ready.
        showVipBanner = hub.getViewModel(CameraMainViewModel.class).getCameraReady().getValue() == Boolean.TRUE
                && HomeCameraVipGuideController.getInstance().getCurrentGuideItem() != null;
        // Runs only while this effect's lifecycle is at least STARTED.
        hub.getViewModel(CameraMainViewModel.class).getCameraReady().observe(this, isCameraReady -> {
            showVipBanner = isCameraReady == Boolean.TRUE && HomeCameraVipGuideController.getInstance().getCurrentGuideItem() != null;
        });
        hub.getViewModel(ZoomViewModel.class).getExpandEvent().observe(this, show -> {
            if (isEnableCameraCaptureWindowRightTools()) {
                toolSettingView.expand();
            }
        });
        // Must be assigned before initContinueView, which reads this field.
        continueModeData = data;
        initContinueView(hub, data);
        ((CameraFrameLayout) effectLayer).addToLayer(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT), 1);
        ((CameraFrameLayout) effectLayer).addToLayer(toastHostLayer,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT),
                1);
        ((CameraFrameLayout) effectLayer).addToLayer(popLayer,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT),
                1);
    }
}
