/*
 * Builds and manages a FrameLayout overlay that stacks the player's fullscreen tip views, bubbles,
 * masks, Lottie animations and a small button row. The constructor creates the seek-preview bar,
 * the cloud VIP panel, the reset and settings buttons and the fullscreen tips view up front. Most
 * other views are built lazily by their show method on first use. The matching hide method then
 * hides them, or removes or drops the reference. Most child clicks go to onClick, which forwards
 * them to the one listener stored by setOnClickListener, so callers tell the sources apart by view
 * id. Full-size tips and masks zero the layer's padding through saveAndClearPadding, their hide
 * methods restore it, and some hides and timers report to the MessageHandler set by setObserver.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieCompositionFactory;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.aiaudioeffect.view.VideoAudioEffectBubbleView;
import com.alrivik.feature.video.aiaudioeffect.view.VideoAudioEffectMaskView;
import com.alrivik.feature.video.aifullscreen.AIFullscreenTipsView;
import com.alrivik.feature.video.airesolution.AIResolutionMaskView;
import com.alrivik.feature.video.airesolution.AIResolutionTipsView;
import com.alrivik.feature.video.airesolution.IntelligentCinemaResolutionMaskView;
import com.alrivik.feature.video.airesolution.IntelligentResolutionTipsView;
import com.alrivik.feature.video.cloudcms.buoy.FullScreenCloudBuoyView;
import com.alrivik.feature.video.cloudcms.buoy.FullScreenWebBuoyView;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewTipsView;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyAutoPodcastTipsView;
import com.alrivik.feature.video.player.view.menumore.VideoFeatureMoreView;
import com.alrivik.feature.video.player.view.resolution.AiResolutionFreeTipView;
import com.alrivik.feature.video.player.view.setanchor.CyveNiaBubbleView;
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBubbleView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import viewutil.ViewHitUtils;

import app.sysinfo.DimenUtil;
import ai.resolution.tip.AIResolutionLottieManager;
import app.video.VideoUtil;
import util.pool2.MessageHandler;
import ui.text.GradientUtils;

/**
 * 提示浮层，将各种tips视图和底部的按钮包裹在这个图层里
 */
public class TipLayer extends FrameLayout implements View.OnClickListener {

    /**
     * The one receiver of forwarded clicks, set through the overridden setOnClickListener. While
     * it is null, onClick drops clicks. showFeatureMore reads it only when it creates the feature
     * view, so set it before the first showFeatureMore.
     */
    private View.OnClickListener clickListener;

    /**
     * Created in the constructor and starts GONE. setShowFromLeft switches its right margin and
     * onThemeChanged reloads its image.
     */
    private ImageView seekPreviewTipBar;
    /**
     * Full-screen backdrop holding the inflated cloud VIP layout. It starts GONE and no method
     * here makes it visible, so callers reach it through getCloudVipTipPanel.
     */
    private FrameLayout cloudVipTipPanel;

    private ImageView cloudVipCloseButton;

    private TextView cloudVipBuyButton;
    private AIResolutionTipsView resolutionTipsView;
    /**
     * Used instead of resolutionTipsView when intelligentResolutionEnabled is true.
     */
    private IntelligentResolutionTipsView intelligentResolutionTipsView;
    /**
     * Each Lottie view is created on first show and then kept; hiding it cancels and releases the
     * animation but leaves the field set.
     */
    private LottieAnimationViewEx aiResolutionLottie;
    private LottieAnimationViewEx cinemaLottie;
    private LottieAnimationViewEx dolbyVisionLottie;
    /**
     * These masks are created and shown only by portrait calls of their show methods; landscape
     * calls play the Lottie view alone.
     */
    private AIResolutionMaskView aiResolutionMaskView;
    private IntelligentCinemaResolutionMaskView cinemaResolutionMaskView;
    /**
     * Cleared by hideAudioEffectMask, so the next showAudioEffectMask builds a new mask.
     */
    private VideoAudioEffectMaskView audioEffectMaskView;
    private VideoAudioEffectBubbleView audioEffectBubbleView;
    private VideoFeatureMoreView featureMoreView;
    private VideoPreviewTipsView previewTipsView;
    /**
     * Null until ensureFreeTip builds it, and null again after hideFreeTip.
     */
    private AiResolutionFreeTipView freeTipView;
    private AIFullscreenTipsView fullscreenTipsView;

    /**
     * Both buttons sit in the bottom-centre row built in the constructor, start GONE and are
     * toggled only by their setters.
     */
    private TextView openSettingButton;
    private TextView resetTransformButton;
    /**
     * May be null. notifyObserver and hideIntelligentCinemaLottie send codes to it. The podcast
     * tips view receives it when that view is built.
     */
    private MessageHandler observer;

    /**
     * Cleared by hidePodcastTips, so the next showPodcastTips builds a new view.
     */
    private VideoAnthologyAutoPodcastTipsView podcastTipsView;
    /**
     * Read once when the layer is constructed. For the life of this instance it decides which
     * resolution tips view showResolutionTips and hideResolutionTips use.
     */
    boolean intelligentResolutionEnabled = VideoUtil.isIntelligentCinemaEnabled();

    private VideoSubtitleBubbleView subtitleBubbleView;
    private CyveNiaBubbleView setAnchorBubbleView;

    /**
     * Null whenever the banner is not attached: showSpeedUpVipBar builds it and hideSpeedUpVipBar
     * removes it and clears the field.
     */
    @Nullable
    private LinearLayout vipBannerLayout;

    /**
     * Holds whichever speed-up guide layout was built; null means no guide is attached. A touch
     * outside it, or hideSpeedUpGuide, removes it.
     */
    @Nullable
    private ViewGroup speedUpGuideView;

    /**
     * Assigned only by showBuoy. setBuoyShown dereferences it, so showBuoy must run first.
     */
    private FullScreenCloudBuoyView buoyView;

    /**
     * Corner radius in pixels shared by the gradient action buttons, computed once when the class
     * loads.
     */
    private static final int ACTION_CORNER_RADIUS = DimenUtil.dpToPx(12);
    /**
     * Padding saved by saveAndClearPadding and written back by the hide methods of the full-size
     * tips. paddingSaved keeps a second show from overwriting these values with the zeroed ones.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private boolean paddingSaved;

    /**
     * Builds the children that always exist, in the order seek-preview bar, cloud VIP panel,
     * button row, fullscreen tips view. Each later child of this FrameLayout draws above the
     * earlier ones. Views added lazily by the show methods are appended after these, so they draw
     * above all of them.
     */
    public TipLayer(Context context) {
        super(context);
        seekPreviewTipBar = new ImageView(getContext());
        seekPreviewTipBar.setId(ViewId.SEEK_PREVIEW_TIP_BAR.getId());
        seekPreviewTipBar.setVisibility(View.GONE);
        // 206 x 67 dp, anchored bottom-right, 68 dp above the bottom and 130 dp from the right.
        // setShowFromLeft later switches the right margin between 130 and 100 dp.
        FrameLayout.LayoutParams tipBarLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(206f), DimenUtil.dpToPx(67f));
        tipBarLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        tipBarLayoutParams.bottomMargin = DimenUtil.dpToPx(68f);
        tipBarLayoutParams.rightMargin = DimenUtil.dpToPx(130f);
        addView(seekPreviewTipBar, tipBarLayoutParams);
        seekPreviewTipBar.setOnClickListener(this);

        cloudVipTipPanel = new FrameLayout(getContext());
        cloudVipTipPanel.setId(ViewId.CLOUD_VIP_TIP_PANEL.getId());
        cloudVipTipPanel.setVisibility(View.GONE);
        // -1 is MATCH_PARENT, so the panel covers the whole layer as a backdrop.
        LayoutParams containerLayoutParams = new LayoutParams(-1, -1);
        containerLayoutParams.gravity = Gravity.CENTER;
        addView(cloudVipTipPanel, containerLayoutParams);
        // The backdrop, the inner card, the close button and the buy button each route their
        // clicks through onClick. Each carries its own id, so the listener can tell them apart.
        cloudVipTipPanel.setOnClickListener(this);

        // Inflates with attachToRoot true, so the findViewById lookups below search this inflated
        // content.
        LayoutInflater.from(getContext()).inflate(R.layout.cloud_vip_tip_panel, cloudVipTipPanel, true);
        FrameLayout tipPanel = cloudVipTipPanel.findViewById(R.id.vip_tip_panel_container);
        tipPanel.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(20f), 0xFF222222));
        tipPanel.setOnClickListener(this);

        ImageView tipIcon = cloudVipTipPanel.findViewById(R.id.vip_tip_panel_icon);
        tipIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_panel_svip.png"));

        cloudVipCloseButton = cloudVipTipPanel.findViewById(R.id.vip_tip_panel_close_btn);
        // The close button's layout id is replaced with a ViewId id, and the buy button's id below
        // is replaced the same way. The listener must therefore match the ViewId values, not the
        // layout resource ids.
        cloudVipCloseButton.setId(ViewId.CLOUD_VIP_TIP_PANEL_CLOSE_BTN.getId());
        cloudVipCloseButton.setImageDrawable(ResourceUtil.getDrawable("brivanix_close.svg"));
        cloudVipCloseButton.setAlpha(0.2f);
        cloudVipCloseButton.setOnClickListener(this);

        cloudVipBuyButton = cloudVipTipPanel.findViewById(R.id.vip_tip_panel_buy_btn);
        cloudVipBuyButton.setId(ViewId.CLOUD_VIP_TIP_PANEL_BUY_BTN.getId());
        cloudVipBuyButton.setBackgroundDrawable(GradientUtils.createCornerGradientDrawable(ACTION_CORNER_RADIUS));
        cloudVipBuyButton.setOnClickListener(this);

        // A horizontal row centred 85 dp above the bottom. Both buttons in it start GONE, so the
        // row shows nothing until setResetTransformVisible or setOpenSettingVisible reveals one.
        LinearLayout btnContainerLayout = new LinearLayout(getContext());
        LayoutParams btnContainerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnContainerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        btnContainerLayoutParams.bottomMargin = DimenUtil.dpToPx(85f);
        addView(btnContainerLayout, btnContainerLayoutParams);

        resetTransformButton = new TextView(getContext());
        resetTransformButton.setId(ViewId.RESET_TRANSFORM_BTN.getId());
        resetTransformButton.setVisibility(View.GONE);
        resetTransformButton.setTextColor(ResourceUtil.getColorByName("default_maintext_gray"));
        resetTransformButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        resetTransformButton.setText(ResourceUtil.getText(R.string.video_reset_transform));
        resetTransformButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6), 0xCCFFFFFF));
        resetTransformButton.setGravity(Gravity.CENTER);
        btnContainerLayout.addView(resetTransformButton, new LinearLayout.LayoutParams(DimenUtil.dpToPx(72f),
            DimenUtil.dpToPx(30f)));
        resetTransformButton.setOnClickListener(this);

        openSettingButton = new TextView(getContext());
        openSettingButton.setId(ViewId.OPEN_SETTING_BTN.getId());
        openSettingButton.setVisibility(View.GONE);
        openSettingButton.setTextColor(ResourceUtil.getColorByName("default_maintext_gray"));
        openSettingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        openSettingButton.setText(getContext().getResources().getText(R.string.ai_fullscreen_open_setting));
        openSettingButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6), 0xCCFFFFFF));
        openSettingButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams settingLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(102f), DimenUtil.dpToPx(30f));
        // The 10 dp gap separates the settings button from the reset button when both are visible.
        settingLayoutParams.leftMargin = DimenUtil.dpToPx(10);
        btnContainerLayout.addView(openSettingButton, settingLayoutParams);

        openSettingButton.setOnClickListener(this);

        // Placed 20 dp from the left and 92 dp above the bottom. It is built here and never
        // cleared, so showFullscreenTips and hideFullscreenTips call it without a null check.
        fullscreenTipsView = new AIFullscreenTipsView(getContext(), this);
        LayoutParams tipsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsLayoutParams.gravity = Gravity.BOTTOM;
        tipsLayoutParams.leftMargin = DimenUtil.dpToPx(20f);
        tipsLayoutParams.bottomMargin = DimenUtil.dpToPx(92);
        this.addView(fullscreenTipsView, tipsLayoutParams);

        onThemeChanged();
    }

    /**
     * Static entry point to the private showIntelligentCinemaLottie for callers holding a TipLayer
     * reference.
     */
    public static void startIntelligentCinemaLottie(TipLayer tipLayer, boolean isPortrait) {
        tipLayer.showIntelligentCinemaLottie(isPortrait);
    }

    /**
     * Package-visible access to the observer field. It returns null if setObserver has not run.
     */
    static MessageHandler getObserver(TipLayer tipLayer) {
        return tipLayer.observer;
    }

    /**
     * Creates the free tip once and then reuses it. isToolBarShown takes effect only on creation,
     * because an existing view is left untouched. hideFreeTip clears the field, so the next show
     * builds a new view with that call's flag.
     */
    private void ensureFreeTip(boolean isToolBarShown) {
        if (freeTipView == null) {
            freeTipView = new AiResolutionFreeTipView(getContext());
            freeTipView.setToolBarShown(isToolBarShown);
            addView(freeTipView, new FrameLayout.LayoutParams(-1, -1));
            freeTipView.setActionClickListener(this);
        }
    }

    /**
     * Plays the AI resolution animation, a 372 x 68 dp view centred in the layer, and in portrait
     * also a full-size mask. Both are hidden by hideAIResolution, which each call posts to run
     * 3000 ms later.
     */
    public void showAIResolutionLottie(boolean isPortrait) {
        if (aiResolutionLottie == null) {
            aiResolutionLottie = new LottieAnimationViewEx(getContext());
            aiResolutionLottie.setAnimation("lottie/ai_resolution/data.json");
            aiResolutionLottie.setImageAssetsFolder("lottie/ai_resolution/images");
            aiResolutionLottie.setRepeatCount(0);
            aiResolutionLottie.setVisibility(View.GONE);
            LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(372f), DimenUtil.dpToPx(68f));
            layoutParams.gravity = Gravity.CENTER;
            addView(aiResolutionLottie, layoutParams);
        }

        aiResolutionLottie.setVisibility(View.VISIBLE);
        aiResolutionLottie.playAnimation();

        if (isPortrait) {
            if (aiResolutionMaskView == null) {
                aiResolutionMaskView = new AIResolutionMaskView(getContext());
                aiResolutionMaskView.setVisibility(View.GONE);
                LayoutParams layoutParams = new LayoutParams(-1, -1);
                addView(aiResolutionMaskView, layoutParams);
            }
            aiResolutionMaskView.setVisibility(View.VISIBLE);
            aiResolutionMaskView.playAnimation();
        }

        // Each call posts its own hide. Two calls one second apart schedule hides at 3 s and 4 s
        // after the first, and the first of those already hides both views.
        postDelayed(this::hideAIResolution, 3000L);
    }

    /**
     * Shows the resolution tips in one of two forms, chosen by intelligentResolutionEnabled. In
     * intelligent mode nothing happens unless callBackData is non-null and its series index is 0.
     * For example, a call with series index 3 leaves the layer untouched, padding included. The
     * other mode has no such check. Both branches zero the padding so the full-size tips reach the
     * edges.
     */
    public void showResolutionTips(int freeCount, boolean isMM720p, PlayerCallBackData callBackData) {
        if (intelligentResolutionEnabled) {
            if (null != callBackData && 0 == callBackData.getSeriesIndex()) {
                if (intelligentResolutionTipsView == null) {
                    intelligentResolutionTipsView = new IntelligentResolutionTipsView(getContext(), this);
                    LayoutParams layoutParams = new LayoutParams(-1, -1);
                    intelligentResolutionTipsView.setIntelligentTipsListener(new TipLayerCallback(this));
                    addView(intelligentResolutionTipsView, layoutParams);
                }
                intelligentResolutionTipsView.showTips(freeCount, isMM720p, callBackData);
                intelligentResolutionTipsView.setVisibility(View.VISIBLE);
                saveAndClearPadding();
            }
        } else {
            if (this.resolutionTipsView == null) {
                this.resolutionTipsView = new AIResolutionTipsView(this.getContext(), this);
                this.resolutionTipsView.setTipsBackgroundDrawable(GradientUtils.createTopBottomGradient());
                this.resolutionTipsView.setActionBackgroundDrawable(GradientUtils.createCornerGradientDrawable(ACTION_CORNER_RADIUS));
                LayoutParams layoutParams = new LayoutParams(-1, -1);
                this.addView(this.resolutionTipsView, layoutParams);
            }

            // Runs on every call, so an existing view picks up the new freeCount and 720p flag.
            this.resolutionTipsView.updateTipsLayout(freeCount, isMM720p);
            this.resolutionTipsView.setVisibility(View.VISIBLE);
            saveAndClearPadding();
        }
    }

    /**
     * Shows the image form of the free tip with the fixed click id AI_RESOLUTION_FREE_IMAGE_TIP,
     * and schedules its dismissal after autoDismiss milliseconds.
     */
    public void showFreeImageTip(String title, long autoDismiss, boolean isToolBarShown) {
        ensureFreeTip(isToolBarShown);
        freeTipView.setVisibility(View.VISIBLE);
        freeTipView.showImageTip(title, ViewId.AI_RESOLUTION_FREE_IMAGE_TIP.getId());
        // The timer is posted on the tip view and calls hideFreeTip for this layer.
        freeTipView.postDelayed(() -> hideFreeTip(this), autoDismiss);
    }

    /**
     * Text form of the free tip. The caller supplies the click id through viewId, which must not
     * be null because getId is called on it. Dismissal is scheduled the same way as for the image
     * tip.
     */
    public void showFreeTip(String title, boolean isSpanning, String action, long autoDismiss, ViewId viewId, boolean isToolBarShown) {
        ensureFreeTip(isToolBarShown);
        freeTipView.setVisibility(View.VISIBLE);
        freeTipView.showTextTip(title, isSpanning, action, viewId.getId());
        freeTipView.postDelayed(() -> hideFreeTip(this), autoDismiss);
    }

    /**
     * Builds the podcast tips on first use with the observer current at that moment. It attaches
     * the view only when the view has no parent, so repeated calls never add it twice.
     */
    public void showPodcastTips() {
        if (podcastTipsView == null) {
            podcastTipsView = new VideoAnthologyAutoPodcastTipsView(getContext());
            podcastTipsView.setObserver(observer);
            podcastTipsView.setOnClickListener(this);
        }
        if (podcastTipsView.getParent() == null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.leftMargin = DimenUtil.dpToPx(30f);
            layoutParams.bottomMargin = DimenUtil.dpToPx(102f);
            addView(podcastTipsView, layoutParams);
        }
        podcastTipsView.show();
    }

    /**
     * Shows the audio-effect bubble unless the subtitle bubble is visible. The subtitle bubble
     * wins in both directions, because showSubtitleBubble also hides this one. The bubble fills
     * the whole layer, and its text view's clicks go to onClick.
     */
    public void showAudioEffectBubble(String text, boolean isEasyFullScreen, boolean isLand) {
        if (subtitleBubbleView != null && subtitleBubbleView.getVisibility() == View.VISIBLE) return;
        if (audioEffectBubbleView == null) {
            audioEffectBubbleView = new VideoAudioEffectBubbleView(getContext()) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    // Any touch-down on the full-size bubble first dismisses it, and the event is
                    // still passed on to the bubble's children.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hideAudioEffectBubble();
                    }
                    return super.dispatchTouchEvent(event);
                }
            };
            addView(audioEffectBubbleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            audioEffectBubbleView.getBubbleTextView().setOnClickListener(this);
        }
        audioEffectBubbleView.setTipText(text);
        audioEffectBubbleView.updateRightMargin(isEasyFullScreen, isLand);
        audioEffectBubbleView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the full-size audio-effect mask on first use. Every call updates the SVIP entry
     * visibility and the orientation layout, shows the mask and zeroes the padding, which
     * hideAudioEffectMask restores.
     */
    public void showAudioEffectMask(boolean isSShow) {
        if (this.audioEffectMaskView == null) {
            this.audioEffectMaskView = new VideoAudioEffectMaskView(this.getContext());
            this.audioEffectMaskView.setTipsBackgroundDrawable(GradientUtils.createTopBottomGradient());
            this.audioEffectMaskView.setActionBackgroundDrawable(GradientUtils.createCornerGradientDrawable(ACTION_CORNER_RADIUS));
            LayoutParams layoutParams = new LayoutParams(-1, -1);
            this.addView(this.audioEffectMaskView, layoutParams);
            this.audioEffectMaskView.setClickListener(this);
        }

        this.audioEffectMaskView.setSVipEntryVisible(isSShow);
        this.audioEffectMaskView.adjustLayoutForOrientation();
        this.audioEffectMaskView.setVisibility(View.VISIBLE);
        saveAndClearPadding();
    }

    /**
     * true asks the buoy to schedule its check and false resets it. This throws if showBuoy has
     * not assigned buoyView yet.
     */
    public void setBuoyShown(boolean shown) {
        if (shown) {
            buoyView.scheduleCheck();
        } else {
            buoyView.reset();
        }
    }

    /**
     * The animator listener is attached only when the view is first built, with that call's
     * isDolbyVision. Later calls only swap the animation files: true loads the dolby_vision assets
     * and false loads the dolby ones.
     */
    public void showDolbyVisionLottie(boolean isDolbyVision) {
        if (dolbyVisionLottie == null) {
            dolbyVisionLottie = new LottieAnimationViewEx(getContext());
            dolbyVisionLottie.setRepeatCount(0);
            dolbyVisionLottie.setVisibility(View.GONE);
            dolbyVisionLottie.addAnimatorListener(new TipVisibilityAnimListener(this, isDolbyVision));
            LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(150f), DimenUtil.dpToPx(133f));
            // 150 x 133 dp in the bottom-end corner, 20 dp up from the bottom and 30 dp in from
            // the right.
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            layoutParams.bottomMargin = DimenUtil.dpToPx(20f);
            layoutParams.rightMargin = DimenUtil.dpToPx(30f);
            addView(dolbyVisionLottie, layoutParams);
        }
        if (isDolbyVision) {
            dolbyVisionLottie.setAnimation("lottie/dolby_vision/data.json");
            dolbyVisionLottie.setImageAssetsFolder("lottie/dolby_vision/images");
        } else {
            dolbyVisionLottie.setAnimation("lottie/dolby/data.json");
            dolbyVisionLottie.setImageAssetsFolder("lottie/dolby/images");
        }
        dolbyVisionLottie.setVisibility(View.VISIBLE);
        dolbyVisionLottie.playAnimation();
    }

    /**
     * The buttons switch between VISIBLE and GONE rather than INVISIBLE, so the horizontal row
     * closes the gap when one button is hidden.
     */
    public void setOpenSettingVisible(boolean isVisible) {
        if (isVisible) {
            openSettingButton.setVisibility(View.VISIBLE);
        } else {
            openSettingButton.setVisibility(View.GONE);
        }
    }

    public void setResetTransformVisible(boolean isVisible) {
        if (isVisible) {
            resetTransformButton.setVisibility(View.VISIBLE);
        } else {
            resetTransformButton.setVisibility(View.GONE);
        }
    }

    /**
     * Built once and kept until hideSetAnchorBubble removes it from the layer. Clicks on its text
     * view go to onClick.
     */
    public void showSetAnchorBubble() {
        if (setAnchorBubbleView == null) {
            setAnchorBubbleView = new CyveNiaBubbleView(getContext());
            setAnchorBubbleView.getBubbleTextView().setOnClickListener(this);
            addView(setAnchorBubbleView, new LayoutParams(-1, -1));
        }
        setAnchorBubbleView.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the bottom-left SVIP banner on the first call. tip is applied only then, so a later
     * call with different text keeps the first text until hideSpeedUpVipBar discards the banner.
     * Every call also sets the layer's background to transparent.
     */
    public void showSpeedUpVipBar(String tip) {
        if (vipBannerLayout == null) {
            vipBannerLayout = new LinearLayout(getContext());
            RoundRectDrawable bannerLayoutBg = new RoundRectDrawable(DimenUtil.dpToPx(12f), ResourceUtil.getColorByName("default_background_dark"));
            vipBannerLayout.setBackground(bannerLayoutBg);

            TextView tipText = new TextView(getContext());
            tipText.setText(tip);
            tipText.setTextColor(getResources().getColor(android.R.color.white));
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
            LinearLayout.LayoutParams tipTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tipTextLayoutParams.leftMargin = DimenUtil.dpToPx(14f);
            tipTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            vipBannerLayout.addView(tipText, tipTextLayoutParams);

            Button actionButton = new Button(getContext());
            // The listener recognises this button by ViewId.TIP_LAYER_SPEED_UP_EXP_PAY_BUTTON.
            actionButton.setId(ViewId.TIP_LAYER_SPEED_UP_EXP_PAY_BUTTON.getId());
            actionButton.setText("开通SVIP");
            actionButton.setTextColor(ResourceUtil.getColorByName("player_save_to_tips_vip_action_color"));
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
            actionButton.setGravity(Gravity.CENTER);
            actionButton.setPadding(0, 0, 0, 0);
            actionButton.setBackground(GradientUtils.createCornerGradientDrawable(DimenUtil.dpToPx(6)));
            actionButton.setOnClickListener(this);
            LinearLayout.LayoutParams actionButtonLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(68f), DimenUtil.dpToPx(28));
            actionButtonLayoutParams.leftMargin = DimenUtil.dpToPx(10f);
            actionButtonLayoutParams.rightMargin = DimenUtil.dpToPx(10f);
            actionButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            vipBannerLayout.addView(actionButton, actionButtonLayoutParams);

            // 48 dp tall with its width wrapping the content, 34 dp from the left and 106 dp above
            // the bottom.
            LayoutParams bannerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(48f));
            bannerLayoutParams.gravity = Gravity.BOTTOM;
            bannerLayoutParams.leftMargin = DimenUtil.dpToPx(34);
            bannerLayoutParams.bottomMargin = DimenUtil.dpToPx(106);
            addView(vipBannerLayout, bannerLayoutParams);
        }
        vipBannerLayout.setVisibility(View.VISIBLE);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Builds one of two speed-up guide layouts, chosen by position. 0 gives a 316 x 236 dp card at
     * the bottom centre with an image over its top edge. 1 or 2 gives a 270 x 153 dp card centred
     * in the layer. Any other value does nothing. Nothing is rebuilt while a guide exists, so
     * position and isSvip matter only on the first call after hideSpeedUpGuide.
     */
    public void showSpeedUpGuide(boolean isSvip, int position) {
        int buttonCornerRadius = ACTION_CORNER_RADIUS;
        if (position == 0) {
            if (speedUpGuideView == null) {
                FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(316), DimenUtil.dpToPx(236));
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                containerLayoutParams.bottomMargin = DimenUtil.dpToPx(65f);
                speedUpGuideView = new FrameLayout(getContext());
                addView(speedUpGuideView, containerLayoutParams);

                // The 212 dp card starts 24 dp below the container's top. The 80 dp image is added
                // last at the top centre, so its lower 56 dp overlap the card and draw above it.
                RelativeLayout guideViewContainer = new RelativeLayout(getContext());
                FrameLayout.LayoutParams guideViewContainerLayoutParams =
                    new FrameLayout.LayoutParams(DimenUtil.dpToPx(316), DimenUtil.dpToPx(212));
                guideViewContainerLayoutParams.topMargin = DimenUtil.dpToPx(24);
                speedUpGuideView.addView(guideViewContainer, guideViewContainerLayoutParams);

                GradientDrawable guideDrawable = GradientUtils.createTopBottomGradient();
                guideDrawable.setCornerRadius(DimenUtil.dpToPx(20));
                guideViewContainer.setBackground(guideDrawable);

                Button closeButton = new Button(getContext());
                closeButton.setOnClickListener(this);
                closeButton.setId(ViewId.TIP_LAYER_SPEED_UP_GUIDE_CLOSE.getId());
                closeButton.setBackground(ResourceUtil.getAssetDrawable("speed_up_guide_close.png"));
                RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeButtonParams.rightMargin = DimenUtil.dpToPx(14f);
                closeButtonParams.topMargin = DimenUtil.dpToPx(14f);
                guideViewContainer.addView(closeButton, closeButtonParams);

                TextView guideText = new TextView(getContext());
                guideText.setGravity(Gravity.CENTER_HORIZONTAL);
                guideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
                guideText.setTextColor(0xFFFFFFFF);
                // The guide text comes from the speed-up model in FunctionSwitch and is read only
                // when the view is built.
                guideText.setText(FunctionSwitch.getVideoSpeedUpModel().mGuideTip);
                RelativeLayout.LayoutParams guideTextLayoutParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(210), ViewGroup.LayoutParams.WRAP_CONTENT);
                guideTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                guideTextLayoutParams.topMargin = DimenUtil.dpToPx(74f);
                guideViewContainer.addView(guideText, guideTextLayoutParams);

                Button actionButton = new Button(getContext());
                actionButton.setOnClickListener(this);
                // Both layouts give their action button the id TIP_LAYER_SPEED_UP_GUIDE_ACTION, so
                // the listener needs no separate branch per layout. Only this first layout has a
                // close button.
                actionButton.setId(ViewId.TIP_LAYER_SPEED_UP_GUIDE_ACTION.getId());
                actionButton.setText("一键加速");
                actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
                actionButton.setTextColor(0xFF693F16);
                actionButton.setBackground(GradientUtils.createCornerGradientDrawable(buttonCornerRadius));
                RelativeLayout.LayoutParams actionButtonLayoutParams =
                    new RelativeLayout.LayoutParams(DimenUtil.dpToPx(204), DimenUtil.dpToPx(48));
                actionButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                actionButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                actionButtonLayoutParams.bottomMargin = DimenUtil.dpToPx(30f);
                guideViewContainer.addView(actionButton, actionButtonLayoutParams);

                ImageView guideImage = new ImageView(getContext());
                guideImage.setImageDrawable(ResourceUtil.getAssetDrawable("video_speed_up_guide.png"));
                FrameLayout.LayoutParams guideImageParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(80), DimenUtil.dpToPx(80));
                guideImageParams.gravity = Gravity.CENTER_HORIZONTAL;
                speedUpGuideView.addView(guideImage, guideImageParams);
            }

        } else if (position == 1 || position == 2) {
            if (speedUpGuideView == null) {
                FrameLayout.LayoutParams containerLayoutParams =
                    new FrameLayout.LayoutParams(DimenUtil.dpToPx(270), DimenUtil.dpToPx(153));
                containerLayoutParams.gravity = Gravity.CENTER;
                LinearLayout guideContainer = new LinearLayout(getContext());
                guideContainer.setOrientation(LinearLayout.VERTICAL);
                GradientDrawable containerDrawable = GradientUtils.createTopBottomGradient();
                containerDrawable.setCornerRadius(DimenUtil.dpToPx(20));
                guideContainer.setBackground(containerDrawable);
                // In this layout the card itself is the stored view, so removing speedUpGuideView
                // removes the whole layout.
                speedUpGuideView = guideContainer;
                addView(speedUpGuideView, containerLayoutParams);

                LinearLayout textContainer = new LinearLayout(getContext());
                textContainer.setGravity(Gravity.TOP);
                LinearLayout.LayoutParams textContainerLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(20f));
                guideContainer.addView(textContainer, textContainerLayoutParams);
                textContainer.setOrientation(LinearLayout.HORIZONTAL);
                // With baseline alignment off, the tag's 3 dp top margin sets its vertical place
                // instead of the text baselines.
                textContainer.setBaselineAligned(false);
                // These margins are set after addView, on the same LayoutParams object the child
                // keeps, so they apply at the next layout pass.
                textContainerLayoutParams.topMargin = DimenUtil.dpToPx(24f);
                textContainerLayoutParams.leftMargin = DimenUtil.dpToPx(24f);

                TextView handSpeedText = new TextView(getContext());
                handSpeedText.setText("一键加速");
                handSpeedText.setTextColor(0xFFFFFFFF);
                handSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
                LinearLayout.LayoutParams handSpeedTextParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                );
                textContainer.addView(handSpeedText, handSpeedTextParams);

                TextView vipTagText = new TextView(getContext());
                // isSvip picks the tag text: either the SVIP-exclusive label passed through
                // VideoUtil.toSvipPlusText, or the free-trial label. This is the only place isSvip
                // is read.
                vipTagText.setText(isSvip ? VideoUtil.toSvipPlusText("SVIP专享") : "免费试用");
                vipTagText.setGravity(Gravity.CENTER);
                vipTagText.setTextColor(0xFF693F16);
                vipTagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(8));
                vipTagText.setBackground(GradientUtils.createCornerGradientDrawable(DimenUtil.dpToPx(4)));
                LinearLayout.LayoutParams vipTagTextParams = new LinearLayout.LayoutParams(
                    DimenUtil.dpToPx(40),
                    DimenUtil.dpToPx(14)
                );
                vipTagTextParams.leftMargin = DimenUtil.dpToPx(10f);
                vipTagTextParams.topMargin = DimenUtil.dpToPx(3f);
                textContainer.addView(vipTagText, vipTagTextParams);

                TextView introText = new TextView(getContext());
                introText.setText("在线加速的同时会云收藏至网盘");
                introText.setTextColor(0xC7FFFFFF);
                introText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
                LinearLayout.LayoutParams introTextParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    DimenUtil.dpToPx(17f)
                );
                introTextParams.leftMargin = DimenUtil.dpToPx(24f);
                introTextParams.topMargin = DimenUtil.dpToPx(4f);
                guideContainer.addView(introText, introTextParams);

                Button actionButton = new Button(getContext());
                actionButton.setOnClickListener(this);
                actionButton.setId(ViewId.TIP_LAYER_SPEED_UP_GUIDE_ACTION.getId());
                actionButton.setText("云收藏并进行一键加速");
                actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
                actionButton.setTextColor(0xFF693F16);
                actionButton.setBackground(GradientUtils.createCornerGradientDrawable(buttonCornerRadius));
                LinearLayout.LayoutParams actionButtonParams = new LinearLayout.LayoutParams(
                    DimenUtil.dpToPx(222),
                    DimenUtil.dpToPx(48)
                );
                actionButtonParams.topMargin = DimenUtil.dpToPx(16f);
                actionButtonParams.leftMargin = DimenUtil.dpToPx(24f);
                actionButtonParams.rightMargin = DimenUtil.dpToPx(24f);
                guideContainer.addView(actionButton, actionButtonParams);
            }
        }
    }

    /**
     * Hides a visible audio-effect bubble first, then builds the subtitle bubble once and reuses
     * it. hideSubtitleBubble keeps the field, so later calls only replace the text and make the
     * bubble visible.
     */
    public void showSubtitleBubble(String text) {
        if (audioEffectBubbleView != null && audioEffectBubbleView.getVisibility() == View.VISIBLE) {
            audioEffectBubbleView.setVisibility(View.GONE);
        }

        if (subtitleBubbleView == null) {
            subtitleBubbleView = new VideoSubtitleBubbleView(getContext()) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hideSubtitleBubble();
                    }
                    return super.dispatchTouchEvent(event);
                }
            };
            addView(subtitleBubbleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            subtitleBubbleView.getBubbleTextView().setOnClickListener(this);
        }
        subtitleBubbleView.setTipText(text);
        if (subtitleBubbleView.getVisibility() != View.VISIBLE) {
            subtitleBubbleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view is added with FrameLayout's default params, which fill the layer. clickListener is
     * captured only at creation. Each call replaces the data and shows the view.
     */
    public void showFeatureMore(List<VideoConstant.FeatureMore> featureArray) {
        if (featureMoreView == null) {
            featureMoreView = new VideoFeatureMoreView(getContext());
            featureMoreView.setClickListener(clickListener);
            addView(featureMoreView);
        }
        featureMoreView.setData(featureArray);
        featureMoreView.setVisibility(VISIBLE);
    }

    /**
     * onClickListener and callBackData are used only when the view is created. The view then lives
     * until removePreviewTips, and hidePreviewTips only switches it to its save-complete state.
     */
    public void showPreviewTips(OnClickListener onClickListener, PlayerCallBackData callBackData) {
        if (previewTipsView == null) {
            previewTipsView = new VideoPreviewTipsView(getContext(), callBackData);
            previewTipsView.setOnSaveListener(onClickListener);
            addView(previewTipsView, new FrameLayout.LayoutParams(-1, -1));
        }
        previewTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the bubble only while it is visible. A call while it is hidden is dropped, not stored.
     */
    public void setSubtitleCenterX(int centerX) {
        if (subtitleBubbleView != null && subtitleBubbleView.getVisibility() == VISIBLE) {
            subtitleBubbleView.setCenterX(centerX);
        }
    }

    public void hidePreviewTips() {
        if (previewTipsView != null) {
            previewTipsView.showSaveComplete();
        }
    }

    public void hideFullscreenTips() {
        fullscreenTipsView.hide();
    }

    public FrameLayout getCloudVipTipPanel() {
        return cloudVipTipPanel;
    }

    public ImageView getSeekPreviewTipBar() {
        return seekPreviewTipBar;
    }

    /**
     * Hides and releases the AI resolution animation and hides its mask. It runs from the 3000 ms
     * timer posted by showAIResolutionLottie. Both fields stay set, so a later show reuses the
     * same views.
     */
    public void hideAIResolution() {
        if (aiResolutionLottie != null) {
            aiResolutionLottie.setVisibility(View.GONE);
            aiResolutionLottie.cancelAnimation();
            aiResolutionLottie.release();
        }
        if (aiResolutionMaskView != null) {
            aiResolutionMaskView.setVisibility(View.GONE);
            aiResolutionMaskView.hideMask();
        }
    }

    /**
     * Restores the saved padding and clears paddingSaved, so the next show saves afresh. The
     * intelligent branch then hides the tips and calls notifyObserver, which needs observer set.
     * The saved values are shared with the audio-effect mask, so whichever of the two hides first
     * restores them.
     */
    public void hideResolutionTips() {
        if (intelligentResolutionEnabled) {
            if (intelligentResolutionTipsView != null) {
                setPadding(paddingLeft,paddingTop,paddingRight,paddingTop);
                paddingSaved = false;
                intelligentResolutionTipsView.hideTips();
                notifyObserver();
            }
        } else {
            if (this.resolutionTipsView != null) {
                setPadding(paddingLeft,paddingTop,paddingRight,paddingTop);
                paddingSaved = false;
                this.resolutionTipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Calls hide on the podcast view and clears the field, so showPodcastTips builds a new view
     * next time.
     */
    public void hidePodcastTips() {
        if (podcastTipsView != null) {
            podcastTipsView.hide();
            podcastTipsView = null;
        }
    }

    /**
     * Also called from the bubble's own touch-down handler. Clearing the field makes the next
     * showAudioEffectBubble create and add a new bubble.
     */
    public void hideAudioEffectBubble() {
        if (audioEffectBubbleView != null) {
            audioEffectBubbleView.setVisibility(View.GONE);
            audioEffectBubbleView = null;
        }
    }

    /**
     * Restores padding the same way as hideResolutionTips, then clears the mask reference so the
     * next show builds a new mask.
     */
    public void hideAudioEffectMask() {
        if (this.audioEffectMaskView != null) {
            setPadding(paddingLeft,paddingTop,paddingRight,paddingTop);
            paddingSaved = false;
            this.audioEffectMaskView.setVisibility(View.GONE);
            this.audioEffectMaskView = null;
        }
    }

    /**
     * Runs from the 3500 ms timer posted by showIntelligentCinemaLottie. After hiding the
     * animation and mask it sends code 26107 to the observer, but only when an observer is set.
     */
    public void hideIntelligentCinemaLottie() {
        if (cinemaLottie != null) {
            cinemaLottie.setVisibility(View.GONE);
            cinemaLottie.cancelAnimation();
            cinemaLottie.release();
        }
        if (cinemaResolutionMaskView != null) {
            cinemaResolutionMaskView.setVisibility(View.GONE);
            cinemaResolutionMaskView.hideMask();
        }
        if (observer != null) {
            observer.handleMessage(26107, null, null);
        }
    }

    /**
     * This hide also removes the view from the layer, so showSetAnchorBubble adds a fresh one next
     * time.
     */
    public void hideSetAnchorBubble() {
        if (setAnchorBubbleView != null) {
            setAnchorBubbleView.setVisibility(View.GONE);
            removeView(setAnchorBubbleView);
            setAnchorBubbleView = null;
        }
    }

    public void hideSpeedUpVipBar() {
        if (vipBannerLayout != null) {
            removeView(vipBannerLayout);
            vipBannerLayout = null;
        }
    }

    /**
     * Each child wired with this layer as its listener lands here and is passed on unchanged. With
     * no listener set, the click is dropped.
     */
    @Override
    public void onClick(View v) {
        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }

    /**
     * The constructor calls this once to give the seek-preview bar its first drawable, and later
     * calls reload it from assets.
     */
    public void onThemeChanged() {
        seekPreviewTipBar.setImageDrawable(ResourceUtil.getAssetDrawable("seek_preivew_tip.png"));
    }

    /**
     * Reached only for touches no child consumed. A touch whose raw screen point lies outside the
     * speed-up guide removes the guide, and FrameLayout still handles the event afterwards. Raw
     * screen coordinates are passed, not coordinates local to the layer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (speedUpGuideView != null && !ViewHitUtils.isPointInView(speedUpGuideView, event.getRawX(), event.getRawY())) {
            hideSpeedUpGuide();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Removes whichever guide layout is attached and clears the field, so showSpeedUpGuide can
     * build either layout again.
     */
    public void hideSpeedUpGuide() {
        if (speedUpGuideView != null) {
            removeView(speedUpGuideView);
            speedUpGuideView = null;
        }
    }

    /**
     * Keeps the view and its text, so showSubtitleBubble can show it again without rebuilding.
     */
    public void hideSubtitleBubble() {
        if (subtitleBubbleView != null && subtitleBubbleView.getVisibility() != GONE) {
            subtitleBubbleView.setVisibility(GONE);
        }
    }

    public void hideFeatureMore() {
        if (featureMoreView != null) {
            featureMoreView.setVisibility(View.GONE);
        }
    }

    public void removePreviewTips() {
        if (previewTipsView != null) {
            removeView(previewTipsView);
            previewTipsView = null;
        }
    }

    /**
     * Podcast tips built after this call get the new handler. An existing podcast view keeps the
     * handler it was built with.
     */
    public void setObserver(MessageHandler messageHandler) {
        this.observer = messageHandler;
    }

    /**
     * Overridden to store the listener instead of registering it on the layer. The layer's own
     * empty area therefore produces no click, and the listener serves only the children routed
     * through onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Changes the right margin in place: 100 dp when showing from the left, otherwise the
     * constructor's 130 dp. The new margin applies at the bar's next layout pass.
     */
    public void setShowFromLeft(boolean showFromLeft) {
        FrameLayout.LayoutParams tipBarLayoutParams = (LayoutParams) seekPreviewTipBar.getLayoutParams();
        if (showFromLeft) {
            tipBarLayoutParams.rightMargin = DimenUtil.dpToPx(100f);
        } else {
            tipBarLayoutParams.rightMargin = DimenUtil.dpToPx(130f);
        }
    }

    /**
     * Builds a cloud or web buoy on each call and adds it 20 dp from the bottom-right corner. -2
     * is WRAP_CONTENT and gravity 85 is Gravity.BOTTOM (80) combined with Gravity.RIGHT (5). reset
     * runs once the buoy is attached.
     */
    public void showBuoy(boolean isCloudVideo) {
        if (isCloudVideo) {
            buoyView = new FullScreenCloudBuoyView(getContext());
        } else {
            buoyView = new FullScreenWebBuoyView(getContext());
        }
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = 85;
        layoutParams.rightMargin = DimenUtil.dpToPx(20f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(20f);
        addView(buoyView, layoutParams);
        buoyView.reset();
    }

    /**
     * Hides only the feature-more view and the subtitle bubble. The audio-effect mask and bubble
     * are laid out again for the orientation, the preview tips resize their text and the free tip
     * hides its toolbar.
     */
    public void hideAllTips() {
        if (this.audioEffectMaskView != null) {
            this.audioEffectMaskView.adjustLayoutForOrientation();
        }

        if (this.audioEffectBubbleView != null) {
            this.audioEffectBubbleView.adjustLayoutForOrientation();
        }

        if (this.featureMoreView != null) {
            this.featureMoreView.setVisibility(View.GONE);
        }

        if (this.subtitleBubbleView != null) {
            this.subtitleBubbleView.setVisibility(View.GONE);
        }

        if (this.previewTipsView != null) {
            this.previewTipsView.updateTextSize();
        }

        if (this.freeTipView != null) {
            this.freeTipView.hideToolBar();
        }
    }

    /**
     * Counterpart of hideAllTips() when hover ends: the shown tips are laid out again for the
     * current orientation; nothing is hidden.
     */
    public void showAllTipsOff() {
        // Same steps as hideAllTips, except that the feature-more view and the subtitle bubble are
        // left as they are.
        if (this.audioEffectMaskView != null) {
            this.audioEffectMaskView.adjustLayoutForOrientation();
        }

        if (this.audioEffectBubbleView != null) {
            this.audioEffectBubbleView.adjustLayoutForOrientation();
        }

        if (this.previewTipsView != null) {
            this.previewTipsView.updateTextSize();
        }

        if (this.freeTipView != null) {
            this.freeTipView.hideToolBar();
        }
    }

    /**
     * pauseTips and resumeTips form a pair: the preview tips are hidden and shown, and the free
     * tip switches between its form without the toolbar and its form with it.
     */
    public void pauseTips() {
        if (previewTipsView != null) {
            previewTipsView.hide();
        }

        if (freeTipView != null) {
            freeTipView.showWithoutToolBar();
        }
    }

    public void resumeTips() {
        if (previewTipsView != null) {
            previewTipsView.show();
        }

        if (freeTipView != null) {
            freeTipView.showWithToolBar();
        }
    }

    /**
     * Sends code 10044 with no arguments. There is no null check here, so observer must be set
     * before this runs.
     */
    public void notifyObserver() {
        observer.handleMessage(10044, null, null);
    }

    /**
     * Forwards all four arguments unchanged to the fullscreen tips view; the layer keeps no state
     * of its own for these tips.
     */
    public void showFullscreenTips(int tipsType, int mode,int freeCount, long autoDismiss) {
        fullscreenTipsView.show(tipsType, mode,freeCount, autoDismiss);
    }

    /**
     * Stores the current left, right and top padding, then zeroes all four sides so a full-size
     * tip or mask covers the whole layer. The bottom padding is read but never kept. Restore
     * callers pass the saved top value as the bottom too, so a layer whose bottom padding differed
     * from its top comes back with bottom equal to top. Only the first call after a restore saves,
     * so a repeated show keeps the original padding.
     */
    private void saveAndClearPadding() {
        // Example: padding left 10, top 20, right 30, bottom 40 saves 10, 30 and 20. A second show
        // while saved only zeroes the padding again, so the hide still writes back 10, 20, 30 and
        // 20.
        if (!paddingSaved) {
            paddingLeft = this.getPaddingLeft();
            paddingRight = this.getPaddingRight();
            paddingTop = this.getPaddingTop();
            int paddingBottom = this.getPaddingBottom();
            paddingSaved = true;
        }
        this.setPadding(0,0,0,0);
    }

    /**
     * Plays the intelligent cinema animation: in portrait a full-size mask first, then a square
     * Lottie view loaded from the file path held by AIResolutionLottieManager. A timer hides both
     * 3500 ms later. getContext() must be an Activity, since it is cast for the orientation check.
     */
    private void showIntelligentCinemaLottie(boolean isPortrait) {
        if (isPortrait) {
            if (cinemaResolutionMaskView == null) {
                cinemaResolutionMaskView = new IntelligentCinemaResolutionMaskView(getContext());
                cinemaResolutionMaskView.setVisibility(View.GONE);
                LayoutParams layoutParams = new LayoutParams(-1, -1);
                addView(cinemaResolutionMaskView, layoutParams);
            }
            cinemaResolutionMaskView.setVisibility(View.VISIBLE);
            cinemaResolutionMaskView.playAnimation();
        }

        if (cinemaLottie == null) {
            cinemaLottie = new LottieAnimationViewEx(getContext());
            cinemaLottie.asAllTimeHardwareAccelerated(true);
            cinemaLottie.setRepeatCount(0);
            cinemaLottie.setVisibility(View.GONE);
            // The square's side is the device width in portrait and the device height otherwise.
            // For example, a portrait device 1080 px wide gives a 1080 x 1080 view.
            int viewWidth = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) getContext()) ? ScreenMetrics.INSTANCE.getDeviceWidth() : ScreenMetrics.INSTANCE.getDeviceHeight();
            int viewHeight = viewWidth;
            LayoutParams layoutParams = new LayoutParams(viewWidth, viewHeight);
            layoutParams.gravity = Gravity.CENTER;
            addView(cinemaLottie, layoutParams);
        } else {
            // 将动效的宽高更新为当前屏幕对应的宽高
            int viewWidth = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) getContext()) ? ScreenMetrics.INSTANCE.getDeviceWidth() : ScreenMetrics.INSTANCE.getDeviceHeight();
            int viewHeight = viewWidth;
            // An existing view has its params changed in place, so the square follows the current
            // orientation. Null params are left alone.
            ViewGroup.LayoutParams layoutParams = cinemaLottie.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
            }
        }

        // An empty path leads to refreshConfig, and the view is shown without loading anything new
        // in this call. Otherwise data.json and the images folder are read from that directory.
        String lottiePath = AIResolutionLottieManager.getInstance().getLottiePath();
        if (!TextUtils.isEmpty(lottiePath)) {
            String jsonPath = lottiePath + File.separator + "data.json";
            String imagePath = lottiePath + File.separator + "images";
            cinemaLottie.setImageAssetsFolder(imagePath);
            try {
                // The composition loads asynchronously, and the listener sets and plays it only
                // when a non-null composition arrives, which can be after the view has been made
                // visible below. If opening the JSON file throws, the stored path is cleared
                // through the manager.
                LottieCompositionFactory.fromJsonInputStream(new FileInputStream(jsonPath), jsonPath).addListener(composition -> {
                    if (composition != null) {
                        // clearAnimation acts on the layer itself, stopping any View animation on
                        // it, not on the Lottie view.
                        this.clearAnimation();
                        cinemaLottie.setComposition(composition);
                        cinemaLottie.playAnimation();
                    }
                });
            } catch (Exception exception) {
                AIResolutionLottieManager.getInstance().clearLottiePath();
            }
        } else {
            AIResolutionLottieManager.getInstance().refreshConfig();
        }

        cinemaLottie.setVisibility(View.VISIBLE);
        // The hide timer is posted on every call, whether or not the composition has finished
        // loading.
        postDelayed(this::hideIntelligentCinemaLottie,3500L);
    }

    /**
     * Called by the timers that showFreeTip and showFreeImageTip post. It hides the current free
     * tip and clears the field, and does nothing when no free tip exists.
     */
    public static void hideFreeTip(TipLayer tipLayer) {
        if (tipLayer.freeTipView != null) {
            tipLayer.freeTipView.setVisibility(View.GONE);
            tipLayer.freeTipView = null;
        }
    }

}
