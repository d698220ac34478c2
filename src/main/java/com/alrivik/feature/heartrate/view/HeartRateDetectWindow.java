/*
 * Builds a full-screen heart-rate detection window out of stacked FrameLayouts. The stack holds a
 * background image, a camera preview ringed by a lottie animation, a top bar, a start layer with a
 * button and tips, a detecting layer with value readouts and sliding tips, and a loading overlay
 * on top. The constructor only lays out views and enters START; initEvent must be called
 * afterwards to wire clicks and the view model's LiveData observers. Detection status from the
 * view model drives updateState, which switches the children between START and DETECTING, and
 * between START and ERROR when the finger-left error code arrives. The class also supplies page
 * name, spm and extras for statistics.
 */
package com.alrivik.feature.heartrate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.bririlin.skcamera.render.view.RenderStrategy;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.heartrate.HeartRateDetectViewModel;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.uc.widget.round.RoundedFrameLayout;

import java.util.HashMap;
import java.util.Map;

import heartrate.EntryHolder;
import heartrate.HeartRateResult;

import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

import app.stat4.ExtraPageInfo;

import app.context2.Logger2;

/**
 * Acts as the view host for the view model, handing out the preview view, and as the page-info
 * source for statistics.
 */
public class HeartRateDetectWindow extends AbsWindow implements HeartRateViewHost, ExtraPageInfo {
    private PreviewViewContainer previewContainer;
    private DetectingLayer detectingLayer;
    private StartLayer startLayer;
    private final HeartRateDetectViewModel viewModel;
    /**
     * Starts as null so the equality guard in updateState lets the constructor's first
     * updateState(START) run.
     */
    private UIState uiState = null;
    private CameraLoadingView loadingView;
    private TopBar topBar;

    /**
     * In this class updateState is only ever called with START or DETECTING; ERROR is only passed
     * on to the child views' setState.
     */
    enum UIState {
        DETECTING,
        START,
        ERROR,
    }

    public HeartRateDetectWindow(
            Context context,
            HeartRateDetectViewModel viewModel
    ) {
        super(context);
        //设置状态栏区域透明
        mStatusBarParam.setBgColor(0);
        //不显示状态栏
        setStatusBarShow(false);

        setBackgroundColor(Color.WHITE);
        setEnableSwipeGesture(false);
        this.viewModel = viewModel;

        FrameLayout content = new FrameLayout(context);
        FrameLayout bgContent = new FrameLayout(context);
        // The background is the status bar height plus 350dp tall, so it also fills the
        // transparent status bar area.
        bgContent.setBackgroundDrawable(ResourceUtil.getDrawable("heart_rate_preview_layer_bg.jpg"));
        content.addView(bgContent, new FrameLayout.LayoutParams(-1, StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(350)));

        FrameLayout contentLayer = new FrameLayout(context);

        previewContainer = new PreviewViewContainer(context);
        // The preview is 342dp tall, and the start and detecting layers added below overlap its
        // lower part through their top margins (270 to 334dp).
        contentLayer.addView(previewContainer, new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(342)));

        topBar = new TopBar(
                context,
                viewModel
        );
        contentLayer.addView(topBar, new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(60)));

        detectingLayer = new DetectingLayer(context);
        // The layer is MATCH_PARENT, so the top margin alone decides where the bottom bar begins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);

        /**
         * 底部，显示脉搏曲线的bar，根据屏幕长宽比使用不同的上边距。
         */
        if (isSmallScreen()) {
            lp.topMargin = DimenUtil.dpToPx(310);
        } else {
            lp.topMargin = DimenUtil.dpToPx(334);
        }

        contentLayer.addView(detectingLayer, lp);

        startLayer = new StartLayer(context);
        lp = new FrameLayout.LayoutParams(-1, -1);
        /**
         * 同底部bar的处理。
         */
        if (isSmallScreen()) {
            lp.topMargin = DimenUtil.dpToPx(270);
        } else {
            lp.topMargin = DimenUtil.dpToPx(298);
        }

        contentLayer.addView(startLayer, lp);

        lp = new FrameLayout.LayoutParams(-1, -1);
        // Shifting the whole content layer down by the status bar height makes every child margin
        // above count from below the status bar.
        lp.topMargin = StatusBarHelper.getStatusBarHeight();

        content.addView(contentLayer, lp);

        loadingView = new CameraLoadingView(context);
        loadingView.setClickableState(true);
        // Added last, so the loading overlay draws above all other content when visible.
        content.addView(loadingView, new ViewGroup.LayoutParams(-1, -1));
        loadingView.setVisibility(View.GONE);

        getLayerContainer().addView(content);

        // Enters START at once, so the start layer is visible and the detecting layer hidden
        // before any observer fires.
        updateState(UIState.START, null);
    }

    private boolean isSmallScreen() {
        // Compares the height-to-width ratio with 2. A 1920x1080 screen gives about 1.78 and
        // counts as small, using the smaller margins. A 2340x1080 screen gives about 2.17 and uses
        // the larger ones.
        return ScreenUtil.getScreenHeight() / ScreenUtil.getScreenWidth() < 2;
    }

    /**
     * Ignores repeated calls with the current state, so errorCode is only looked at when the state
     * actually changes. The switch has branches for DETECTING and START only.
     */
    private void updateState(UIState newState, HeartRateDetectViewModel.DetectErrorCode errorCode) {
        if (uiState == newState) {
            return;
        }
        uiState = newState;
        switch (uiState) {
            case DETECTING:
                startLayer.setVisibility(View.GONE);
                // Hiding the start layer and showing the detecting layer together keeps only one
                // bottom panel visible at a time.
                detectingLayer.show();
                previewContainer.setState(UIState.DETECTING);
                break;
            case START:
                startLayer.setVisibility(View.VISIBLE);
                detectingLayer.hide();
                // Only ERROR_FINGER_LEFT gives the error look. Any other code, or null, shows the
                // plain START look.
                if (errorCode == HeartRateDetectViewModel.DetectErrorCode.ERROR_FINGER_LEFT) {
                    previewContainer.setState(UIState.ERROR);
                    startLayer.setState(UIState.ERROR);
                } else {
                    previewContainer.setState(UIState.START);
                    startLayer.setState(UIState.START);
                }
                break;
        }
    }

    @Override
    public String getPageName() {
        // Page name and spm are fixed strings reported through ExtraPageInfo.
        return "page_visual_oximeter";
    }

    @Override
    public String getSpm() {
        return "visual.oximeter";
    }

    @Override
    public View getWindowView() {
        return this;
    }

    @Override
    public HeartRatePreviewView getPreviewView() {
        // Hands out the container's single preview view instance, the same one whose clicks
        // initEvent wires.
        return previewContainer.getPreviewView();
    }

    /**
     * Must run once after construction and before detection starts. It registers clicks and binds
     * observers to the view model's lifecycle owner, so updates arrive only while that owner is
     * active.
     */
    public void initEvent() {
        startLayer.getButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true when the start layer shows the error look, so the view model can
                // tell a restart from a first start.
                viewModel.getCameraReadyEvent().trigger(startLayer.getState() == UIState.ERROR);
            }
        });

        previewContainer.getPreviewView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview starts detection only when not already DETECTING.
                if (previewContainer.getState() == UIState.START || previewContainer.getState() == UIState.ERROR) {
                    viewModel.getCameraReadyEvent().trigger(startLayer.getState() == UIState.ERROR);
                }
            }
        });

        previewContainer.getPreviewView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previewContainer.getState() == UIState.START || previewContainer.getState() == UIState.ERROR) {
                    viewModel.getCameraReadyEvent().trigger(startLayer.getState() == UIState.ERROR);
                }
            }
        });

        viewModel.getDetectState().observe(viewModel.getLifecycleOwner(), new Observer<HeartRateDetectViewModel.DetectStatus>() {
            @Override
            public void onChanged(HeartRateDetectViewModel.DetectStatus detectStatus) {
                // A null status is ignored and leaves the current UI state in place.
                if (detectStatus == null) return;
                HeartRateDetectViewModel.State state = detectStatus.getState();
                // IDEA, DETECT_SUCCESS and DETECT_ERROR all map to START, and only DETECTING maps
                // to DETECTING. The error code then picks the START or ERROR look.
                if (state == HeartRateDetectViewModel.State.IDEA) {
                    updateState(UIState.START, detectStatus.getErrorCode());
                } else if (state == HeartRateDetectViewModel.State.DETECTING) {
                    updateState(UIState.DETECTING, detectStatus.getErrorCode());
                } else if (state == HeartRateDetectViewModel.State.DETECT_SUCCESS) {
                    updateState(UIState.START, detectStatus.getErrorCode());
                } else if (state == HeartRateDetectViewModel.State.DETECT_ERROR) {
                    updateState(UIState.START, detectStatus.getErrorCode());
                }
            }
        });

        viewModel.getCountdown().observe(viewModel.getLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                // Countdown values that arrive outside DETECTING are dropped rather than shown on
                // the preview.
                if (uiState == UIState.DETECTING) {
                    previewContainer.getPreviewView().setTimeCountDown(s);
                }
            }
        });

        viewModel.getGuideText().observe(viewModel.getLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty or null guide text hides the overlay; any other text shows it with that
                // text as the loading label.
                if (TextUtils.isEmpty(s)) {
                    loadingView.hide();
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setLoadingText(s);
                    loadingView.show();
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each tip text goes through DetectTipsView.setTis, which slides the new tip in over the
        // old one.
        viewModel.getTipText().observe(viewModel.getLifecycleOwner(), detectingLayer.getTipsView()::setTis);
        viewModel.getHeartRateResult().observe(viewModel.getLifecycleOwner(), new Observer<HeartRateResult>() {
            @Override
            public void onChanged(HeartRateResult result) {
                // A null result resets both readouts, showing "0 Bpm" and "0%".
                if (result != null)
                    detectingLayer.setValues(result.getHeartRate(), result.getBloodOxygen());
                else {
                    detectingLayer.setValues(0, 0);
                }
            }
        });

        // Whether the blood-oxygen readout is shown is read once here, when events are wired, not
        // observed afterwards.
        detectingLayer.setBloodOxygenVisible(viewModel.isO2DetectionEnabled());

        viewModel.getDetectTime();

    }

    /**
     * Three centered children stacked in order: a 194dp tips background, a 375dp looping lottie
     * ring and a clickable 160dp preview view on top.
     */
    private static class PreviewViewContainer extends FrameLayout {
        private FrameLayout tipsBackground;
        private LottieAnimationViewEx previewAnimation;
        private HeartRatePreviewView previewView;
        private UIState state;

        public PreviewViewContainer(@NonNull Context context) {
            super(context);
            tipsBackground = new FrameLayout(context);
            LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(194), DimenUtil.dpToPx(194));
            lp.gravity = Gravity.CENTER;
            addView(tipsBackground, lp);

            previewAnimation = new LottieAnimationViewEx(context);
            previewAnimation.setAnimation("lottie/heart_rate_preview/data.json");
            previewAnimation.setRepeatCount(ValueAnimator.INFINITE);
            previewAnimation.setRepeatMode(ValueAnimator.RESTART);
            // Lottie load failures are only logged, and the container keeps working without the
            // animation.
            previewAnimation.setFailureListener(result -> Logger2.logError("lottie_init_error", result));

            lp = new LayoutParams(DimenUtil.dpToPx(375), DimenUtil.dpToPx(375));
            lp.gravity = Gravity.CENTER;
            addView(previewAnimation, lp);

            previewView = new HeartRatePreviewView(context, true, RenderStrategy.DIRTY_UPDATE);
            previewView.setClickable(true);
            lp = new LayoutParams(DimenUtil.dpToPx(160), DimenUtil.dpToPx(160));
            lp.gravity = Gravity.CENTER;
            addView(previewView, lp);

            // The ring becomes visible and the tips background disappears only once playback
            // actually starts, and only if the state is still DETECTING. Until then the tips
            // background stays shown.
            previewAnimation.addAnimListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (state == UIState.DETECTING) {
                        previewAnimation.setVisibility(View.VISIBLE);
                        tipsBackground.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // state is null here, so this first call always applies the START look.
            setState(UIState.START);
        }

        /**
         * DETECTING only starts playback; the visibility swap happens in the start listener above.
         * Any other state stops the ring and shows the tips background with a normal or error text
         * and image.
         */
        public void setState(UIState newState) {
            if (state == newState) return;
            state = newState;
            if (state == UIState.DETECTING) {
                previewAnimation.startPlay();
            } else {
                previewAnimation.stopPlay();
                previewAnimation.setVisibility(View.INVISIBLE);
                tipsBackground.setVisibility(View.VISIBLE);
                if (newState == UIState.ERROR) {
                    previewView.setTips(ResourceUtil.getString(R.string.HeartRateDetectWindow_efb6c80a));
                    tipsBackground.setBackgroundDrawable(ResourceUtil.getDrawable("heart_rate_detect_preview_error_bg.png"));
                } else {
                    previewView.setTips(ResourceUtil.getString(R.string.HeartRateDetectWindow_026a970b));
                    tipsBackground.setBackgroundDrawable(ResourceUtil.getDrawable("heart_rate_detect_preview_bg.png"));
                }
            }
        }

        public UIState getState() {
            return state;
        }

        public HeartRatePreviewView getPreviewView() {
            return previewView;
        }

    }

    /**
     * A vertical stack of a pill-shaped start button above a weighted panel. The panel holds a
     * status line (icon plus text) and a bottom-aligned card inflated from a layout.
     */
    public static class StartLayer extends LinearLayout {
        private View buttonView;
        private UIState state;
        private View tipsView;
        private TextView textView;
        private ImageView iconView;

        public StartLayer(@NonNull Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            buttonView = new View(context);
            buttonView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is built from the measured size with a 27dp corner. On the
                    // 180x50dp button, a radius over half the 50dp height makes both ends fully
                    // round, and clipToOutline clips the image to it.
                    outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), DimenUtil.dpToPx(27));
                }
            });

            buttonView.setClipToOutline(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(180), DimenUtil.dpToPx(50));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.bottomMargin = DimenUtil.dpToPx(5);

            // The elevation shadow follows the rounded outline set above.
            buttonView.setElevation(DimenUtil.dpToPx(3));

            addView(buttonView, lp);

            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundDrawable(ResourceUtil.getDrawable("heart_rate_start_bottom_layer_bg.png"));

            lp = new LinearLayout.LayoutParams(-1, -2);
            lp.weight = 1;
            // A weight of 1 lets the panel take all height left below the button.
            addView(box, lp);

            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(HORIZONTAL);

            iconView = new ImageView(context);
            lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.rightMargin = DimenUtil.dpToPx(4);
            // The icon stays hidden until setState(ERROR) shows it.
            iconView.setVisibility(View.GONE);
            iconView.setImageDrawable(ResourceUtil.getDrawable("heart_rate_detect_about_icon.png"));

            bar.addView(iconView, lp);

            textView = new TextView(context);
            // This initial text is replaced right away, because setState(START) at the end of the
            // constructor sets the START text.
            textView.setText(ResourceUtil.getString(R.string.HeartRateDetectWindow_a9da97f1));
            textView.setTextColor(0xff222222);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            lp = new LinearLayout.LayoutParams(-2, -2);
            bar.addView(textView, lp);

            lp = new LinearLayout.LayoutParams(-2, -2);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = DimenUtil.dpToPx(11);
            box.addView(bar, lp);

            ViewGroup tipsRoot = new FrameLayout(context);
            lp = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(260));
            lp.weight = 1;
            // The tips area asks for 260dp but also has a weight of 1, so it shares any leftover
            // height in the panel.
            box.addView(tipsRoot, lp);

            // Inflated with no parent, so the layout params are set by hand. The card sits at the
            // bottom with 14dp side margins and 20dp below.
            tipsView = View.inflate(getContext(), R.layout.heart_rate_start_tips, null);
            FrameLayout.LayoutParams tipsLp = new FrameLayout.LayoutParams(-1, -2);
            tipsLp.bottomMargin = DimenUtil.dpToPx(20);
            tipsLp.leftMargin = DimenUtil.dpToPx(14);
            tipsLp.rightMargin = DimenUtil.dpToPx(14);
            tipsLp.gravity = Gravity.BOTTOM;
            tipsView.setLayoutParams(tipsLp);
            tipsView.setElevation(DimenUtil.dpToPx(3));
            tipsView.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), Color.WHITE));
            tipsRoot.addView(tipsView, tipsLp);

            // state is still null here, so this first call always applies the START look.
            setState(UIState.START);

        }

        public View getButtonView() {
            return buttonView;
        }

        public UIState getState() {
            return state;
        }

        /**
         * Any other state, such as DETECTING, is recorded but leaves the button, icon and text as
         * they were.
         */
        public void setState(UIState state) {
            if (this.state == state) {
                return;
            }
            this.state = state;

            View buttonView = this.buttonView;
            TextView textView = this.textView;
            ImageView iconView = this.iconView;
            if (state == UIState.START) {
                buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("heart_rate_detect_start.png"));
                iconView.setVisibility(GONE);
                textView.setText(ResourceUtil.getString(R.string.HeartRateDetectWindow_0f2fe53a));
                textView.setTextColor(0xff222222);
            } else if (state == UIState.ERROR) {
                // ERROR swaps in a restart image, shows the icon and turns the text red.
                buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("heart_rate_detect_restart.png"));
                iconView.setVisibility(VISIBLE);
                textView.setText(ResourceUtil.getString(R.string.HeartRateDetectWindow_83ad5407));
                textView.setTextColor(0xffff594d);
            }

        }
    }

    /**
     * A value bar inflated straight into this layer, then, 40dp lower, a panel with a looping ECG
     * animation and a tips view pinned 40dp above its bottom.
     */
    public static class DetectingLayer extends FrameLayout {
        /**
         * After the constructor's hide(), true means shown and playing and false means hidden.
         * show() acts only while it is false and hide() only while it is true, so repeated calls
         * do nothing.
         */
        private boolean paused = true;
        private TextView heartRateView;
        private TextView bloodOxygenView;
        private LottieAnimationViewEx electrocardiogramView;
        private DetectTipsView tipsView;
        private View bloodOxygenLayout;

        public DetectingLayer(@NonNull Context context) {
            super(context);
            View infoBar = View.inflate(getContext(), R.layout.heart_rate_value_bar, this);
            bloodOxygenLayout = infoBar.findViewById(R.id.blood_oxygen_layout);
            heartRateView = infoBar.findViewById(R.id.heart_rate_value);
            bloodOxygenView = infoBar.findViewById(R.id.blood_oxygen_value);

            FrameLayout detectMark = new FrameLayout(context);
            LayoutParams lp = new LayoutParams(-1, -1);
            lp.topMargin = DimenUtil.dpToPx(40);
            detectMark.setBackgroundDrawable(ResourceUtil.getDrawable("heart_rate_start_bottom_layer_bg.png"));
            addView(detectMark, lp);

            electrocardiogramView = new LottieAnimationViewEx(context);
            electrocardiogramView.setAnimation("lottie/heart_rate_electrocardiogram/data.json");
            electrocardiogramView.setImageAssetsFolder("lottie/heart_rate_electrocardiogram/images");
            electrocardiogramView.setFailureListener(result -> Logger2.logError("heart_rate_electrocardiogram", result));
            electrocardiogramView.setRepeatMode(ValueAnimator.RESTART);
            electrocardiogramView.setRepeatCount(ValueAnimator.INFINITE);
            lp = new LayoutParams(-1, DimenUtil.dpToPx(212));
            lp.topMargin = DimenUtil.dpToPx(10);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            detectMark.addView(electrocardiogramView, lp);

            tipsView = new DetectTipsView(context);
            lp = new LayoutParams(-1, DimenUtil.dpToPx(110));
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.bottomMargin = DimenUtil.dpToPx(40);
            lp.leftMargin = DimenUtil.dpToPx(20);
            lp.rightMargin = DimenUtil.dpToPx(20);
            tipsView.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), Color.WHITE));
            tipsView.setElevation(DimenUtil.dpToPx(3));
            detectMark.addView(tipsView, lp);

            // paused starts true, so this first hide() runs: it sets paused to false, hides the
            // layer and clears the tips.
            hide();
        }

        public void show() {
            if (paused) return;
            paused = true;
            setVisibility(View.VISIBLE);
            // The ECG animation plays only while the layer is shown.
            electrocardiogramView.startPlay();
        }

        public void setBloodOxygenVisible(boolean visible) {
            int v;
            if (visible) {
                v = VISIBLE;
            } else {
                v = View.GONE;
            }
            bloodOxygenLayout.setVisibility(v);
        }

        public void hide() {
            if (!paused) return;
            paused = false;
            setVisibility(View.GONE);
            electrocardiogramView.stopPlay();
            // Clearing both tip pages means the next tip after showing again is set directly,
            // without the slide.
            tipsView.clear();
        }

        /**
         * The values are only formatted, not checked: 72 and 98 show as "72 Bpm" and "98%".
         */
        public void setValues(int heartRate, int bloodOxygen) {
            heartRateView.setText(heartRate + " Bpm");
            bloodOxygenView.setText(bloodOxygen + "%");
        }

        public DetectTipsView getTipsView() {
            return tipsView;
        }
    }

    /**
     * Two tip pages fill the same area. A new tip is written to the page not shown, and both pages
     * slide up together so the new one replaces the old.
     */
    static class DetectTipsView extends FrameLayout {
        private ValueAnimator animator;

        /**
         * The index of the page that shows the current tip, always 0 or 1.
         */
        private int currentIndex = 0;
        private final FrameLayout[] layouts = new FrameLayout[2];
        private final TextView[] textViews = new TextView[2];

        // Accessors for DetectTipsAnimatorListener, which swaps the two tip layouts.
        static int getCurrentIndex(DetectTipsView view) {
            return view.currentIndex;
        }

        static void setCurrentIndex(DetectTipsView view, int index) {
            view.currentIndex = index;
        }

        static FrameLayout[] getTipLayouts(DetectTipsView view) {
            return view.layouts;
        }

        static TextView[] getTipTextViews(DetectTipsView view) {
            return view.textViews;
        }

        public DetectTipsView(@NonNull Context context) {
            super(context);
            // Page 1 is added after page 0, so it draws above it.
            createPage(0, this, layouts, textViews);
            createPage(1, this, layouts, textViews);
            setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), Color.WHITE));
            setElevation(DimenUtil.dpToPx(1));

            RoundedFrameLayout layer = new RoundedFrameLayout(context);
            layer.setRadius(0, 0, 0, DimenUtil.dpToPx(14));
            ImageView img = new ImageView(context);
            img.setImageDrawable(ResourceUtil.getDrawable("heart_reate_detecting_bottom_icon.png"));
            layer.addView(img, new FrameLayout.LayoutParams(DimenUtil.dpToPx(74), DimenUtil.dpToPx(74)));
            LayoutParams lp = new LayoutParams(-2, -2);
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // Added after both pages, so the corner image draws over the tip text at the
            // bottom-right.
            addView(layer, lp);
        }

        /**
         * Each page puts a 75x20dp icon in the top-left corner under a full-size, three-line text
         * view, both inside 20dp margins.
         */
        private void createPage(@IntRange(from = 0, to = 1) int index, @NonNull FrameLayout content, @NonNull FrameLayout[] layouts, @NonNull TextView[] textViews) {
            FrameLayout tips = new FrameLayout(getContext());
            LayoutParams lp = new LayoutParams(-1, -1);
            lp.leftMargin = DimenUtil.dpToPx(20);
            lp.topMargin = DimenUtil.dpToPx(20);
            lp.rightMargin = DimenUtil.dpToPx(20);
            lp.bottomMargin = DimenUtil.dpToPx(20);
            content.addView(tips, lp);

            ImageView img = new ImageView(getContext());
            img.setImageDrawable(ResourceUtil.getDrawable("hear_rate_detecting_tips_icon.png"));
            tips.addView(img, new LayoutParams(DimenUtil.dpToPx(75), DimenUtil.dpToPx(20)));

            TextView textView = new TextView(getContext());
            textView.setTextSize(14);
            textView.setTextColor(0xff222222);
            // A fixed three lines keep the page height steady whatever the tip length.
            textView.setLines(3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // setLineHeight needs API 28, so older devices keep the default line spacing.
                textView.setLineHeight(DimenUtil.dpToPx(22));
            }
            tips.addView(textView, new LayoutParams(-1, -1));
            layouts[index] = tips;
            textViews[index] = textView;
        }

        public void clear() {
            // Both pages are cleared, so the next setTis call takes the direct path.
            textViews[0].setText(null);
            textViews[1].setText(null);
        }

        /**
         * Gives the first line an 80dp indent and later lines none, so the first line starts past
         * the 75dp icon.
         */
        public void setTis(String text) {
            final SpannableString span = new SpannableString(text);
            final int margin = DimenUtil.dpToPx(80);
            final LeadingMarginSpan.Standard marginSpan = new LeadingMarginSpan.Standard(margin, 0);
            span.setSpan(marginSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            final int from = currentIndex;
            final int to = (currentIndex + 1) % 2;
            // The slide is used only when the current page already shows text and has been laid
            // out. Otherwise, as for the first tip, the text is set directly on the current page
            // and the other page is hidden.
            if (!TextUtils.isEmpty(textViews[from].getText()) && layouts[from].getMeasuredHeight() != 0) {
                textViews[to].setText(span);
                // The animator is created once and reused. A running slide is cancelled before
                // restarting, so a fast new tip starts its own 300ms slide.
                if (animator == null) {
                    animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    animator.setDuration(300);
                    animator.addListener(new DetectTipsAnimatorListener(DetectTipsView.this));
                    animator.addUpdateListener(animation -> {
                        float progress = (float) animation.getAnimatedValue();
                        // With a page height of 100 and progress 0.5, the current page sits at -50
                        // and the next at 50. At 1.0 they reach -100 and 0.
                        float height = layouts[currentIndex].getMeasuredHeight();
                        int next = (currentIndex + 1) % 2;
                        layouts[currentIndex].setTranslationY(-height * progress);
                        layouts[next].setTranslationY(height - height * progress);
                    });
                }
                if (animator.isRunning()) {
                    animator.cancel();
                }
                animator.start();
            } else {
                textViews[currentIndex].setText(span);
                textViews[currentIndex].setVisibility(View.VISIBLE);
                layouts[to].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reports the view model's entry value and a login flag, "1" when logged in and "0" otherwise.
     */
    @Override
    public Map<String, String> getExtras() {
        EntryHolder holder = viewModel.getContext();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("entry", holder.getEntry());
        extra.put("users_status", CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED ? "1" : "0");
        return extra;
    }
}
