/*
 * Builds and updates the bottom control bar of the full-screen video player. The bar holds a
 * bottom gradient, a container with a time seek bar and a row of entry buttons, an optional mask
 * image, and a thin progress strip that shows while the bar is locked. The constructor creates
 * every child in code, and most of them start hidden. The public setters then switch visibility,
 * text, sizes and animations as player state arrives, and the getters expose the buttons because
 * no click listener is set here. Some state carries across calls: portraitMode from
 * setPortraitLayout shapes later updateSpeedUpStatus output, speedUpLayoutHidden records whether
 * the speed-up area was hidden, and shared layout-params objects are resized in place by each
 * mode.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.bottombar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.publish.errors.VideoMultiThreadPlayMgr;

import com.bririlin.browser.R;
import com.uc.framework.resources.GradientDrawable;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.player.ui.view.IntelligentCinemaView;
import com.alrivik.feature.video.player.view.PlayStateButton;
import com.alrivik.feature.video.player.view.SimpleProgress;
import com.alrivik.feature.video.player.view.seekbar.PlayerSeekBar;
import com.alrivik.feature.video.player.view.seekbar.PlayerTimeSeekBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.imageview.PressEffectImageView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;
import textstyle.TextStyleUtil;
import app.util5.StringUtils2;
import app.video.VideoUtil;

import math.random.RandomRange;

/**
 * Children of this FrameLayout stack in the order they are added: gradient, mask, rootContainer,
 * then lockedProgressBar. Later children draw above earlier ones.
 */
public class FullBottomBarView extends FrameLayout {
    /**
     * Anchored to the bottom-right corner at 112 by 103 dp, above the gradient. Its image and
     * visibility come only from setSVipPlusMask.
     */
    private ImageView svipPlusMask;
    private LinearLayout rootContainer;
    private PlayerTimeSeekBar timeSeekBar;
    /**
     * Kept as a field so setPortraitLayout can change the seek bar's side margins after it has
     * been added.
     */
    private LinearLayout.LayoutParams seekBarParams;
    private PlayStateButton playButton;
    private TextView liveLabel;
    private ImageView refreshButton;
    private LinearLayout speedUpContainer;
    /**
     * Both setPortraitLayout and updateSpeedUpStatus rewrite leftMargin on this object, so the
     * value from whichever ran last is the one in effect.
     */
    private LinearLayout.LayoutParams speedUpContainerParams;
    private TextView speedUpText;
    private TextView speedUpRateText;
    private FrameLayout multiThreadContainer;
    private LottieAnimationViewEx multiThreadAnim;
    private TextView multiThreadStatusText;
    private ImageView freeLimitIcon;
    /**
     * A single params object for the multi-thread animation. Every branch of updateSpeedUpStatus
     * that shows the animation writes its own width and height into it.
     */
    private FrameLayout.LayoutParams multiThreadAnimParams;
    private TextView speedUpSpeedText;
    private TextView vipArrowText;
    private TextView speedUpButton;
    private LinearLayout.LayoutParams speedUpButtonParams;
    private LottieAnimationViewEx svipPlusAnimLandscape;
    private LottieAnimationViewEx svipPlusAnimPortrait;
    private TextView audioTrackBtn;
    private TextView subtitleBtn;
    /**
     * Taken from the inflated subtitle layout rather than created in code. It is driven by
     * showIxvaTecProgress, hideIxvaTecProgress and setIxvaTecProgress.
     */
    private ProgressBar ixvaTecProgress;
    private TextView anthologyBtn;
    private TextView audioEffectBtn;
    private TextView episodesBtn;
    private TextView playSpeedBtn;
    private TextView littleWinBtn;
    private TextView resolutionBtn;
    private IntelligentCinemaView intelligentCinemaView;
    private TextView aiResolutionBtn;
    private ImageView resolutionCorner;
    private FrameLayout aiResolutionContainer;
    private TextView muteBtn;
    private TextView moreBtn;
    private ImageView svipBtn;
    private SimpleProgress lockedProgressBar;
    /**
     * False until setPortraitLayout is called. updateSpeedUpStatus reads it to hide text items in
     * portrait.
     */
    private boolean portraitMode;
    /**
     * Zero means the padding has not been computed yet; see getEntryButtonPaddingX.
     */
    private int entryPaddingX;
    /**
     * Set by hideSpeedUpLayout, cleared at the start of updateSpeedUpStatus, and read through
     * isSpeedUpLayoutHide.
     */
    private boolean speedUpLayoutHidden = false;
    /**
     * Read once per instance. Instance field initializers run after super() and before the
     * constructor body, so the value is ready when the constructor chooses between the resolution
     * button and the cinema view.
     */
    private boolean intelligentCinemaEnabled = VideoUtil.isIntelligentCinemaEnabled();

    public FullBottomBarView(@NonNull Context context) {
        super(context);
        // Dark backdrop behind the controls, 120 dp tall (160 * 0.75). It fades from 0x99000000 at
        // the bottom to fully transparent at the top.
        View gradientBg = new FrameLayout(context);
        gradientBg.setBackgroundDrawable(
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x99000000, 0x00000000}));
        LayoutParams gradientParams = new LayoutParams(-1, DimenUtil.dpToPx(160 * 0.75f));
        gradientParams.gravity = Gravity.BOTTOM;
        addView(gradientBg, gradientParams);

        // Starts hidden with no image until setSVipPlusMask supplies one.
        svipPlusMask = new ImageView(getContext());
        LayoutParams svipPlusParams = new LayoutParams(DimenUtil.dpToPx(112f), DimenUtil.dpToPx(103f));
        svipPlusParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(svipPlusMask, svipPlusParams);
        svipPlusMask.setVisibility(GONE);

        rootContainer = new LinearLayout(context);
        // A clickable container consumes touches that land on empty parts of the bar, so they are
        // not passed on to views beneath it.
        rootContainer.setClickable(true);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rootParams = new LayoutParams(-1, -2);
        rootParams.gravity = Gravity.BOTTOM;
        addView(rootContainer, rootParams);
        int paddingBottom = DimenUtil.dpToPx(9f * 2);
        int paddingLeft = DimenUtil.dpToPx(10 * 2);
        // Gives 20 dp on both sides and 18 dp at the bottom; the top padding stays 0 so the seek
        // bar sits at the top edge of the container.
        rootContainer.setPadding(paddingLeft, 0, paddingLeft, paddingBottom);

        int height = DimenUtil.dpToPx(3f * 2);
        float radius = DimenUtil.dpToPx(3f * 2);
        // Track height and corner radius are both 6 dp.
        timeSeekBar = new PlayerTimeSeekBar(context, height, radius);
        timeSeekBar.setMax(100);
        timeSeekBar.setProgress(0);
        // Starts disabled at 0 of a maximum of 100. updateProgress hands the same value to
        // lockedProgressBar.setPercent, so progress is expected on this 0–100 scale.
        timeSeekBar.setEnabled(false);

        seekBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An 8 dp inset on each side. setPortraitLayout changes it to 12 dp in portrait.
        int margin = DimenUtil.dpToPx(4f * 2);
        seekBarParams.leftMargin = margin;
        seekBarParams.rightMargin = margin;
        rootContainer.addView(timeSeekBar, seekBarParams);

        LinearLayout buttonLine = new LinearLayout(context);
        buttonLine.setGravity(Gravity.CENTER_VERTICAL);
        // The button row is fixed at 44 dp. Children given a height of -1 (MATCH_PARENT) fill that
        // height.
        int buttonLineHeight = DimenUtil.dpToPx(22 * 2);
        rootContainer.addView(buttonLine, new LinearLayout.LayoutParams(-1, buttonLineHeight));

        playButton = new PlayStateButton(context);
        playButton.setId(ViewId.FULL_BOTTOM_PLAY.getId());
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(-2, -1);
        playParams.rightMargin = DimenUtil.dpToPx(2f * 2);
        buttonLine.addView(playButton, playParams);
        playButton.setVisibility(VISIBLE);

        // 12 dp text size for the live label. Its 12 dp top and bottom padding leaves 20 dp of the
        // 44 dp row for the text.
        int fontSize = DimenUtil.dpToPx(6f * 2);
        liveLabel = new TextView(getContext());
        liveLabel.setText(ResourceUtil.getString(R.string.video_play_live_label));
        liveLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        liveLabel.setGravity(Gravity.CENTER_VERTICAL);
        liveLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        liveLabel.setTextColor(0xFFFFFFFF);
        liveLabel.setSingleLine();
        LinearLayout.LayoutParams liveParams = new LinearLayout.LayoutParams(-2, -1);
        liveLabel.setPadding(0, DimenUtil.dpToPx(6f * 2), 0, DimenUtil.dpToPx(6f * 2));
        buttonLine.addView(liveLabel, liveParams);
        // The live label and the refresh button start hidden; only setLive(true) shows them.
        liveLabel.setVisibility(GONE);

        int refreshId = ViewId.FULL_BOTTOM_REFRESH_BTN.getId();
        Drawable refreshDrawable = ResourceUtil.getDrawable("video_refresh.svg");
        int refreshPaddingX = DimenUtil.dpToPx(5f * 2);
        int refreshPaddingTop = DimenUtil.dpToPx(6f * 2);
        int refreshPaddingBottom = DimenUtil.dpToPx(6f * 2);
        // A 44 by 44 dp square. Padding of 10 dp at the sides and 12 dp at top and bottom leaves a
        // 24 by 20 dp area for the icon.
        int refreshSize = DimenUtil.dpToPx(22 * 2);
        PressEffectImageView refreshView = new PressEffectImageView(getContext());
        refreshView.setImageDrawable(refreshDrawable);
        refreshView.setPadding(refreshPaddingX, refreshPaddingTop, refreshPaddingX, refreshPaddingBottom);
        refreshView.setId(refreshId);
        refreshView.setLayoutParams(new LinearLayout.LayoutParams(refreshSize, refreshSize));
        refreshView.setVisibility(GONE);
        refreshButton = refreshView;
        buttonLine.addView(refreshButton);

        // Starts vertical and hidden. updateSpeedUpStatus switches it to horizontal in
        // multi-thread and speed-up modes, and back to vertical otherwise.
        speedUpContainer = new LinearLayout(context);
        speedUpContainer.setId(ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER.getId());
        speedUpContainer.setOrientation(LinearLayout.VERTICAL);
        speedUpContainer.setGravity(Gravity.CENTER_VERTICAL);
        speedUpContainer.setVisibility(View.GONE);
        speedUpContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(32));
        speedUpContainerParams.leftMargin = DimenUtil.dpToPx(4f * 2);
        speedUpContainerParams.gravity = Gravity.CENTER_VERTICAL;
        buttonLine.addView(speedUpContainer, speedUpContainerParams);

        speedUpText = new TextView(context);
        speedUpText.setTextColor(0xFFFFFFFF);
        speedUpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(7f * 2));
        speedUpText.setGravity(Gravity.CENTER);
        speedUpText.setSingleLine();
        speedUpText.setVisibility(View.GONE);
        // Starts 55 dp wide. updateSpeedUpStatus widens it to 76 dp or 72 dp when it shows the
        // fixed cache-completed text.
        LinearLayout.LayoutParams upTextParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(55), DimenUtil.dpToPx(16));
        upTextParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        speedUpContainer.addView(speedUpText, upTextParams);

        speedUpRateText = new TextView(context);
        speedUpRateText.setTextColor(0xFFFFFFFF);
        speedUpRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(7f * 2));
        speedUpRateText.setGravity(Gravity.CENTER);
        speedUpRateText.setSingleLine();
        speedUpRateText.setVisibility(View.GONE);
        LinearLayout.LayoutParams upRateParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(32 * 2), DimenUtil.dpToPx(8 * 2));
        upRateParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        speedUpContainer.addView(speedUpRateText, upRateParams);


        // One FrameLayout overlays the animation, the status text and the free-limit icon. The
        // status text starts 27 dp from the left; later updates narrow this to 18 dp, and no path
        // in this class restores 27.
        multiThreadContainer = new FrameLayout(context);
        multiThreadAnim = new LottieAnimationViewEx(context);
        multiThreadAnimParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(14 * 2));
        multiThreadAnimParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        multiThreadContainer.addView(multiThreadAnim, multiThreadAnimParams);
        multiThreadStatusText = new TextView(context);
        multiThreadStatusText.setTextColor(0xFFFFE7B1);
        multiThreadStatusText.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
        multiThreadStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(5f * 2));
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        textParams.leftMargin = DimenUtil.dpToPx(13.5f * 2);
        multiThreadContainer.addView(multiThreadStatusText, textParams);
        freeLimitIcon = new ImageView(context);
        freeLimitIcon.setImageDrawable(ResourceUtil.getDrawable("video_multi_thread_play_free_limit.png"));
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(11 * 2), DimenUtil.dpToPx(6f * 2));
        // Pushed 94 dp from the start edge so the 22 by 12 dp icon sits over the right part of the
        // block.
        iconParams.setMarginStart(DimenUtil.dpToPx(47f * 2));
        freeLimitIcon.setVisibility(View.GONE);
        multiThreadContainer.addView(freeLimitIcon, iconParams);
        LinearLayout.LayoutParams multiThreadParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(14f * 2));
        multiThreadParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        multiThreadParams.leftMargin = DimenUtil.dpToPx(1f * 2);
        // Added after speedUpText and speedUpRateText, so in horizontal orientation the row reads:
        // speed text, rate text, then the multi-thread block.
        speedUpContainer.addView(multiThreadContainer, multiThreadParams);
        multiThreadContainer.setVisibility(View.GONE);


        // speedUpSpeedText and vipArrowText are added with the same textParams2 instance. Any
        // later change to that object affects both views.
        speedUpSpeedText = new TextView(context);
        speedUpSpeedText.setId(ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_SPEED_TEXT.getId());
        speedUpSpeedText.setTextColor(0xFFFFFFFF);
        speedUpSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(6f * 2));
        speedUpSpeedText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        speedUpSpeedText.setVisibility(View.GONE);
        LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(8f * 2));
        textParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        speedUpContainer.addView(speedUpSpeedText, textParams2);

        vipArrowText = new TextView(context);
        vipArrowText.setTextColor(0xFFFFFFFF);
        vipArrowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(5f * 2));
        vipArrowText.setGravity(Gravity.CENTER_VERTICAL);
        // The arrow is tinted 0xFFFFDB94 and given 16 dp square bounds. Bounds must be set because
        // setCompoundDrawables, unlike the intrinsic-bounds variant, draws the drawable at the
        // bounds it already has.
        Drawable speedUpDrawable = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", 0xFFFFDB94, 320);
        speedUpDrawable.setBounds(0, 0, DimenUtil.dpToPx(8f * 2), DimenUtil.dpToPx(8f * 2));
        vipArrowText.setCompoundDrawables(null, null, speedUpDrawable, null);
        vipArrowText.setVisibility(View.GONE);
        speedUpContainer.addView(vipArrowText, textParams2);

        // createButton supplies the styling, but the params passed to addView replace its fixed 44
        // dp height with wrap-content. The button also gets a 2 dp top margin and 10 dp side
        // margins.
        speedUpButton = createButton(ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_BUTTON.getId(), "");
        speedUpButton.setId(ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_BUTTON.getId());
        speedUpButtonParams = new LinearLayout.LayoutParams(-2, -2);
        speedUpButtonParams.leftMargin = speedUpButtonParams.rightMargin = DimenUtil.dpToPx(5f * 2);
        speedUpButtonParams.topMargin = DimenUtil.dpToPx(1 * 2);
        speedUpButton.setTextColor(0xFFFFFFFF);
        speedUpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(6f * 2));
        speedUpButton.setGravity(Gravity.CENTER_VERTICAL);
        buttonLine.addView(speedUpButton, speedUpButtonParams);
        speedUpButton.setVisibility(View.GONE);

        // The landscape (172 by 28 dp) and portrait (124 by 24 dp) animations share one id and
        // loop forever. setPortraitLayout swaps which one is visible and playing.
        svipPlusAnimLandscape = new LottieAnimationViewEx(getContext());
        svipPlusAnimLandscape.setRepeatCount(ValueAnimator.INFINITE);
        svipPlusAnimLandscape.setId(ViewId.FULL_BOTTOM_SVIP_PLUS_BTN.getId());
        svipPlusAnimLandscape.setVisibility(GONE);
        buttonLine.addView(svipPlusAnimLandscape, new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(86 * 2), DimenUtil.dpToPx(14 * 2)));

        svipPlusAnimPortrait = new LottieAnimationViewEx(getContext());
        svipPlusAnimPortrait.setRepeatCount(ValueAnimator.INFINITE);
        svipPlusAnimPortrait.setId(ViewId.FULL_BOTTOM_SVIP_PLUS_BTN.getId());
        svipPlusAnimPortrait.setVisibility(GONE);
        buttonLine.addView(svipPlusAnimPortrait, new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(62 * 2), DimenUtil.dpToPx(12 * 2)));

        // The weighted Space takes all leftover width. Everything added before it stays at the
        // left, and every button added after it is pushed to the right end of the row.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, -1);
        spaceParams.weight = 1;
        buttonLine.addView(new Space(context), spaceParams);
        audioTrackBtn = createButton(ViewId.FULL_AUDIO_TRACK_BTN.getId(), ResourceUtil.getString(R.string.video_audio_track_title));
        audioTrackBtn.setContentDescription(ResourceUtil.getString(R.string.video_audio_track_title));
        buttonLine.addView(audioTrackBtn);

        // The subtitle entry comes from an inflated layout so it can carry its own progress bar.
        // The padding set here replaces the layout's own padding on tv_subtitle, with 10 dp at the
        // top and 2 dp at the bottom instead of createButton's 10 dp and 14 dp.
        View subtitleBtnLayout = View.inflate(context, R.layout.video_full_bottom_bar_subtitle_view, null);
        buttonLine.addView(subtitleBtnLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        subtitleBtn = subtitleBtnLayout.findViewById(R.id.tv_subtitle);
        subtitleBtn.setPadding(getEntryButtonPaddingX(), DimenUtil.dpToPx(5f * 2), getEntryButtonPaddingX(), DimenUtil.dpToPx(1f * 2));
        subtitleBtn.setId(ViewId.FULL_SUBTITLE_BTN.getId());
        subtitleBtn.setText(ResourceUtil.getString(R.string.video_subtitle_title));
        subtitleBtn.setContentDescription(ResourceUtil.getString(R.string.video_subtitle_title));
        ixvaTecProgress = subtitleBtnLayout.findViewById(R.id.progress_bar_ai_subtitle);

        // Buttons from createButton start GONE and already carry their LinearLayout params, so the
        // plain addView calls keep those params.
        anthologyBtn = createButton(ViewId.FULL_ANTHOLOGY_BTN.getId(), ResourceUtil.getString(R.string.video_anthology_title));
        anthologyBtn.setContentDescription(ResourceUtil.getString(R.string.access_video_anthology));
        buttonLine.addView(anthologyBtn);
        audioEffectBtn = createButton(ViewId.FULL_AUDIO_EFFECT_BTN.getId(), ResourceUtil.getString(R.string.video_audio_effect));
        buttonLine.addView(audioEffectBtn);
        episodesBtn = createButton(ViewId.FULL_EPISODES_BTN.getId(), ResourceUtil.getString(R.string.video_episodes_title));
        episodesBtn.setContentDescription(ResourceUtil.getString(R.string.access_video_episodes));
        buttonLine.addView(episodesBtn);
        playSpeedBtn = createButton(ViewId.FULL_PLAY_SPEED_BTN.getId(), ResourceUtil.getString(R.string.video_play_speed));
        playSpeedBtn.setContentDescription(ResourceUtil.getString(R.string.access_variable_peed_playback));
        buttonLine.addView(playSpeedBtn);
        littleWinBtn = createButton(ViewId.FULL_LITTER_WIN_BTN.getId(), ResourceUtil.getString(R.string.little_window_button));
        littleWinBtn.setContentDescription(ResourceUtil.getString(R.string.little_window_button));
        buttonLine.addView(littleWinBtn);
        resolutionBtn = createButton(ViewId.FULL_RESOLUTION_BTN.getId(), ResourceUtil.getString(R.string.access_video_resolution));
        resolutionBtn.setContentDescription(ResourceUtil.getString(R.string.access_video_resolution));
        buttonLine.addView(resolutionBtn);
        // The cinema view reuses the resolution button's id. The if/else below leaves exactly one
        // of the two visible, depending on intelligentCinemaEnabled.
        intelligentCinemaView = new IntelligentCinemaView(getContext());
        intelligentCinemaView.setId(ViewId.FULL_RESOLUTION_BTN.getId());
        intelligentCinemaView.setLabels(
                ResourceUtil.getString(R.string.access_video_resolution),
                ResourceUtil.getString(R.string.video_audio_effect)
        );
        FrameLayout.LayoutParams resolutionParams = new FrameLayout.LayoutParams(-2, -2);
        resolutionParams.leftMargin = getEntryButtonPaddingX();
        resolutionParams.rightMargin = getEntryButtonPaddingX();
        buttonLine.addView(intelligentCinemaView, resolutionParams);
        if (intelligentCinemaEnabled) {
            resolutionBtn.setVisibility(GONE);
        } else {
            intelligentCinemaView.setVisibility(GONE);
        }

        // The AI resolution button is wrapped in a FrameLayout so resolutionCorner, 22 by 12 dp,
        // can sit over its top-right corner. Both start hidden; updateAiResolution decides when to
        // show them.
        aiResolutionBtn = createButton(ViewId.FULL_AI_RESOLUTION_BTN.getId(), ResourceUtil.getString(R.string.video_graphics_quality));
        resolutionCorner = new ImageView(getContext());
        resolutionCorner.setId(ViewId.AI_RESOLUTION_CORNER.getId());
        aiResolutionContainer = new FrameLayout(context);
        buttonLine.addView(aiResolutionContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        aiResolutionContainer.addView(aiResolutionBtn, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams cornerParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(11 * 2), DimenUtil.dpToPx(6 * 2));
        cornerParams.gravity = Gravity.RIGHT | Gravity.TOP;
        resolutionCorner.setVisibility(GONE);
        aiResolutionContainer.addView(resolutionCorner, cornerParams);

        muteBtn = createButton(ViewId.FULL_BOTTOM_VOLUME_MUTE.getId(), ResourceUtil.getString(R.string.video_audio_mute));
        muteBtn.setContentDescription(ResourceUtil.getString(R.string.access_mute));
        buttonLine.addView(muteBtn);
        moreBtn = createButton(ViewId.FULL_BOTTOM_MORE_BTN.getId(), ResourceUtil.getString(R.string.video_play_more));
        moreBtn.setContentDescription(ResourceUtil.getString(R.string.access_more));
        buttonLine.addView(moreBtn);

        // The button is 56 by 44 dp and centred in the row. It has no image until setSVipButton
        // sets one.
        svipBtn = new ImageView(context);
        svipBtn.setId(ViewId.FULL_BOTTOM_SVIP_BTN.getId());
        svipBtn.setContentDescription(ResourceUtil.getString(R.string.video_svip_privilege));
        LinearLayout.LayoutParams svipParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(28 * 2), DimenUtil.dpToPx(22 * 2));
        svipParams.gravity = Gravity.CENTER;
        buttonLine.addView(svipBtn, svipParams);

        // This strip is a direct child of this view, outside rootContainer, so it stays visible
        // when setLocked hides the container. It is 2 dp tall at the bottom edge, with a
        // 0x1AFFFFFF track and a ClipDrawable fill revealed from the left as its level rises.
        lockedProgressBar = new SimpleProgress(getContext());
        lockedProgressBar.setId(ViewId.FULL_LOCKED_PROGRESS_BAR.getId());
        lockedProgressBar.setVisibility(GONE);
        lockedProgressBar.setProgressBackgroundDrawable(new ColorDrawable(0x1AFFFFFF));
        lockedProgressBar.setProgressDrawable(new ClipDrawable(new ColorDrawable(0xFF2828FF), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        LayoutParams lockedProgressParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1f * 2));
        lockedProgressParams.gravity = Gravity.BOTTOM;
        addView(lockedProgressBar, lockedProgressParams);
        // Puts the bar in non-live state. The seek bar is shown, refresh and the live label are
        // hidden, and the locked strip stays GONE because rootContainer is still visible at this
        // point.
        setLive(false);
    }

    /**
     * Creates a hidden, bold, white entry label with 14 dp text and a minimum width of 28 dp. Its
     * side padding comes from getEntryButtonPaddingX, with 10 dp at the top and 14 dp at the
     * bottom, and its preset LinearLayout params are wrap-content wide and dpToPx(44) tall. The
     * caller must still add it to a parent.
     */
    private TextView createButton(int id, String text) {
        int itemViewPaddingX = getEntryButtonPaddingX();
        int itemViewPaddingY = DimenUtil.dpToPx(5f * 2);
        int itemViewPaddingBottom = DimenUtil.dpToPx(7f * 2);
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(7f * 2));
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setId(id);
        button.setMinWidth(DimenUtil.dpToPx(14f * 2));
        button.setPadding(itemViewPaddingX, itemViewPaddingY, itemViewPaddingX, itemViewPaddingBottom);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(44)));
        button.setVisibility(GONE);
        return button;
    }

    /**
     * Hides only the plain-mode views: the button, speed text and arrow text. speedUpText,
     * speedUpRateText and the multi-thread block are left as they are.
     */
    private void hideSpeedUpButtons() {
        speedUpButton.setVisibility(View.GONE);
        speedUpSpeedText.setVisibility(View.GONE);
        vipArrowText.setVisibility(GONE);
    }

    /**
     * Computes the padding lazily from the device height on the first call, then returns the
     * cached value, even after rotation. A height at or below dpToPx(430) gives 4 dp, below
     * dpToPx(640) gives 8 dp, and anything else gives 12 dp. For example, a height of dpToPx(500)
     * fails the first test, passes the second, and yields dpToPx(8).
     */
    private int getEntryButtonPaddingX() {
        if (entryPaddingX <= 0) {
            entryPaddingX = DimenUtil.dpToPx(6f * 2);
            int heightPx = ScreenMetrics.instance.getDeviceHeight();
            if (heightPx <= DimenUtil.dpToPx(430)) {
                entryPaddingX = DimenUtil.dpToPx(2f * 2);
            } else if (heightPx < DimenUtil.dpToPx(640)) {
                entryPaddingX = DimenUtil.dpToPx(4f * 2);
            }
        }
        return entryPaddingX;
    }

    /**
     * Returns the animation view for the requested orientation. setPortraitLayout moves playback
     * between the two only while one of them is visible.
     */
    public LottieAnimationViewEx getSvipPlusAnim(boolean portrait) {
        return portrait ? svipPlusAnimPortrait : svipPlusAnimLandscape;
    }

    public void hideIxvaTecProgress() {
        ixvaTecProgress.setVisibility(GONE);
    }

    /**
     * Hides all four resolution views, including the cinema view. Only updateAiResolution makes
     * any of them visible again.
     */
    public void hideResolutionViews() {
        aiResolutionBtn.setVisibility(GONE);
        resolutionBtn.setVisibility(GONE);
        resolutionCorner.setVisibility(GONE);
        intelligentCinemaView.setVisibility(GONE);
    }

    /**
     * Hides the children of the speed-up area and records that in speedUpLayoutHidden.
     * speedUpContainer itself keeps its current visibility, and the next updateSpeedUpStatus call
     * clears the flag.
     */
    public void hideSpeedUpLayout() {
        speedUpLayoutHidden = true;
        hideSpeedUpButtons();
        speedUpText.setVisibility(GONE);
        speedUpRateText.setVisibility(GONE);
        multiThreadContainer.setVisibility(GONE);
    }

    /**
     * The same value drives both the seek bar and the locked strip, so the strip follows playback
     * while the controls are hidden.
     */
    public void updateProgress(int progress, boolean playing) {
        timeSeekBar.seekToProgress(progress, playing);
        lockedProgressBar.setPercent(progress);
    }

    /**
     * Package-private getters like this one expose the resolution views and the inner seek bar to
     * code in the same package only.
     */
    TextView getAIResolutionBtn() {
        return aiResolutionBtn;
    }

    public TextView getAnthologyBtn() {
        return anthologyBtn;
    }

    public TextView getAudioEffectBtn() {
        return audioEffectBtn;
    }

    public TextView getAudioTrackBtn() {
        return audioTrackBtn;
    }

    public TextView getEpisodesBtn() {
        return episodesBtn;
    }

    IntelligentCinemaView getIntelligentCinemaView() {
        return intelligentCinemaView;
    }

    public TextView getLittleWin() {
        return littleWinBtn;
    }

    public TextView getMoreButton() {
        return moreBtn;
    }

    public TextView getMuteButton() {
        return muteBtn;
    }

    public PlayStateButton getPlayButton() {
        return playButton;
    }

    public TextView getPlaySpeed() {
        return playSpeedBtn;
    }

    public ImageView getRefreshButton() {
        return refreshButton;
    }

    TextView getResolutionBtn() {
        return resolutionBtn;
    }

    ImageView getResolutionCorner() {
        return resolutionCorner;
    }

    public View getRootContainer() {
        return rootContainer;
    }

    public ImageView getSVipButton() {
        return svipBtn;
    }

    /**
     * Returns the seek bar held inside timeSeekBar, not the time seek bar wrapper.
     */
    PlayerSeekBar getSeekBar() {
        return timeSeekBar.getSeekBar();
    }

    public @NonNull
    View getSpeedUpButton() {
        return speedUpButton;
    }

    public LinearLayout getSpeedUpContainer() {
        return speedUpContainer;
    }

    public TextView getSubtitleBtn() {
        return subtitleBtn;
    }

    /**
     * Both times are treated as milliseconds. When the duration is at least 3,600,000 ms (one
     * hour), the progress is also formatted with hours so both labels share a format. For example,
     * progress 5,000 with duration 3,700,000 gives hasHour = true, and the progress label includes
     * an hour field.
     */
    public void setTimeLabels(int progress, int duration) {
        String durationStr = VideoUtil.formatDuration(duration);
        boolean hasHour = duration >= 60 * 60 * 1000;
        String progressStr = VideoUtil.formatDurationWithHours(progress, hasHour);
        timeSeekBar.setTimeLabels(progressStr, durationStr, hasHour);
    }

    public void showIxvaTecProgress() {
        ixvaTecProgress.setVisibility(VISIBLE);
    }

    public boolean isSpeedUpLayoutHide() {
        return speedUpLayoutHidden;
    }

    /**
     * With the cinema view enabled, it replaces the other three resolution views regardless of the
     * arguments. Otherwise the corner badge follows hasRed, and isSupportAI picks which of the two
     * resolution buttons is visible.
     */
    public void updateAiResolution(boolean hasRed, boolean isSupportAI) {
        if(intelligentCinemaEnabled) {
            intelligentCinemaView.setVisibility(VISIBLE);
            resolutionBtn.setVisibility(GONE);
            aiResolutionBtn.setVisibility(GONE);
            resolutionCorner.setVisibility(GONE);
        } else {
            resolutionCorner.setVisibility(hasRed ? VISIBLE : GONE);
            if (isSupportAI) {
                aiResolutionBtn.setVisibility(VISIBLE);
                resolutionBtn.setVisibility(GONE);
            } else {
                aiResolutionBtn.setVisibility(GONE);
                resolutionBtn.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The progress value is stored even when show is false, so a later show displays the latest
     * percent.
     */
    public void setIxvaTecProgress(int percent, boolean show) {
        ixvaTecProgress.setProgress(percent);
        if (show) {
            ixvaTecProgress.setVisibility(VISIBLE);
        } else {
            ixvaTecProgress.setVisibility(GONE);
        }
    }

    /**
     * Updates the speed-up area of the bar. Multi-thread playback takes precedence over
     * speed-up, which in turn takes precedence over the plain speed-up button.
     */
    public void updateSpeedUpStatus(PlayerCallBackData.SpeedUpStatus status, boolean isSpeedUp, boolean isSSVip,
                                    boolean isCloudExp, boolean videoCacheCompleted, int bitrate, @Nullable Pair<Integer, Integer> speedInfo,
                                    String speedUpButtonTip, boolean isVipAuth, boolean isMultiThreadOpen, boolean isNewUser) {
        // A fresh status update undoes any earlier hideSpeedUpLayout for isSpeedUpLayoutHide
        // callers.
        speedUpLayoutHidden = false;

        // True in multi-thread and speed-up modes. There the container lays its children in a row
        // with an 8 dp margin; plain mode stacks them vertically with a 16 dp margin. The
        // isVipAuth step at the end also branches on this value.
        boolean isPortrait = isMultiThreadOpen || isSpeedUp;
        speedUpContainerParams.leftMargin = DimenUtil.dpToPx(isPortrait ? 4f * 2:  8f * 2);
        speedUpContainer.setOrientation(isPortrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        speedUpContainer.setId(ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER.getId());

        if (isMultiThreadOpen) {
            hideSpeedUpButtons();
            // The container's id changes to the multi-thread id in this branch. Every other mode
            // keeps the speed-up id restored above.
            speedUpContainer.setId(ViewId.FULL_MULTI_THREAD_PLAY_BTN.getId());
            speedUpContainer.setVisibility(View.VISIBLE);
            multiThreadContainer.setVisibility(View.VISIBLE);
            // When speedInfo is present, its first value replaces the bitrate argument and its
            // second becomes the extra speed; without it the extra speed is 0.
            if (speedInfo != null) {
                bitrate = speedInfo.first;
            }
            int extraSpeed = speedInfo != null ? speedInfo.second : 0;
            // The new-user path shows the animated cloud composition with status text; the other
            // path shows a static image and hides the status text.
            if (isNewUser) {
                freeLimitIcon.setVisibility(GONE);
                ViewGroup.LayoutParams params = speedUpText.getLayoutParams();
                // A completed cache needs the wider 76 dp slot for its fixed text. Otherwise 55 dp
                // holds the formatted bitrate.
                params.width = DimenUtil.dpToPx(videoCacheCompleted ? 76f : 55f);
                speedUpText.setText(videoCacheCompleted ? "缓存已完成" : VideoUtil.formatSpeed(bitrate));
                speedUpText.setGravity(videoCacheCompleted ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
                // Shown only in landscape, and only when there is speed data or the
                // cache-completed text to display.
                speedUpText.setVisibility(portraitMode ? GONE : (speedInfo != null || videoCacheCompleted ? VISIBLE : GONE));
                FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) multiThreadStatusText.getLayoutParams();
                // Narrows the status text's left margin from the initial 27 dp to 18 dp. The
                // change persists for later calls.
                textParams.leftMargin = DimenUtil.dpToPx(9f * 2);
                multiThreadStatusText.setLayoutParams(textParams);
                multiThreadStatusText.setText("视频在线加速中");
                multiThreadStatusText.setVisibility(VISIBLE);
                multiThreadAnim.setVisibility(View.VISIBLE);
                speedUpRateText.setText(String.format("+%s", VideoUtil.formatSpeed(extraSpeed)));
                speedUpRateText.setTextColor(0xFFFFEAB2);
                speedUpRateText.setVisibility(portraitMode ? GONE : (speedInfo != null ? VISIBLE : GONE));
                LinearLayout.LayoutParams multiParams = (LinearLayout.LayoutParams) multiThreadContainer.getLayoutParams();
                multiParams.topMargin = DimenUtil.dpToPx(portraitMode ? 0f : 1f * 2);
                multiThreadAnimParams.width = DimenUtil.dpToPx(46f * 2);
                multiThreadAnimParams.height = DimenUtil.dpToPx(12f * 2);
                // Comparing the assets folder skips reloading the same composition on repeated
                // updates. The isAnimating check restarts playback only if it has stopped.
                String floder = "lottie/video/speedup/cloud_ssvip/images/";
                if (!TextUtils.equals(floder, multiThreadAnim.getImageAssetsFolder())) {
                    multiThreadAnim.setImageAssetsFolder(floder);
                    multiThreadAnim.setAnimation("lottie/video/speedup/cloud_ssvip/data.json");
                    multiThreadAnim.setRepeatCount(-1);
                }
                if (!multiThreadAnim.isAnimating()) {
                    multiThreadAnim.play();
                }
            } else {
                // The free-limit icon is made visible here only while a trial remains. In this
                // method, only the new-user path sets it back to GONE.
                if (VideoMultiThreadPlayMgr.INSTANCE.hasRemainingTrial()) {
                    freeLimitIcon.setVisibility(VISIBLE);
                }
                // A static 105 by 26 dp image replaces any Lottie composition.
                multiThreadAnimParams.width = DimenUtil.dpToPx(105f);
                multiThreadAnimParams.height = DimenUtil.dpToPx(13f * 2);
                multiThreadAnim.setImageDrawable(ResourceUtil.getDrawable("video_multi_thread_play_full_bottom.webp"));
                // Clearing the folder makes the next animated branch see a mismatch and load its
                // composition again.
                multiThreadAnim.setImageAssetsFolder(null);
                ViewGroup.LayoutParams params = speedUpText.getLayoutParams();
                params.width = DimenUtil.dpToPx(videoCacheCompleted ? 76f : 55f);
                speedUpText.setText(videoCacheCompleted ? "缓存已完成" : VideoUtil.formatSpeed(bitrate));
                speedUpText.setGravity(videoCacheCompleted ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
                // Unlike the new-user path, the speed text appears in landscape even when
                // speedInfo is null; in that case it shows the bitrate argument.
                speedUpText.setVisibility(portraitMode ? GONE : VISIBLE);
                LinearLayout.LayoutParams multiParams = (LinearLayout.LayoutParams) multiThreadContainer.getLayoutParams();
                multiParams.topMargin = DimenUtil.dpToPx(portraitMode ? 0f : 1f * 2);
                multiThreadStatusText.setVisibility(GONE);
                speedUpRateText.setVisibility(GONE);
            }
        } else if (isSpeedUp) {
            hideSpeedUpButtons();
            // A completed cache overrides the passed status, so the CACHE_COMPLETED case below
            // runs whatever status the caller sent.
            if (videoCacheCompleted) {
                status = PlayerCallBackData.SpeedUpStatus.CACHE_COMPLETED;
            }
            speedUpContainer.setVisibility(View.VISIBLE);
            // Starts visible unless the cache is complete. The CACHE_COMPLETED case still hides it
            // when that status arrives while videoCacheCompleted is false.
            multiThreadContainer.setVisibility(videoCacheCompleted ? GONE : View.VISIBLE);
            int cloudSpeed = speedInfo != null ? speedInfo.first : 0;
            int expectSpeed = speedInfo != null ? speedInfo.second : 0;
            // status must not be null, because a Java switch on a null enum throws
            // NullPointerException. Any value not listed leaves the views as the earlier lines set
            // them.
            switch (status) {
                case INIT:
                case EXP_FINISHED: {
                    speedUpText.setText(VideoUtil.formatSpeed(cloudSpeed));
                    // An expected speed below 1000 is replaced by RandomRange.randomFloat(1f, 2f)
                    // times 1024 * 1024. For example, 1.5 gives 1,572,864 for the status text.
                    int speed = expectSpeed < 1000 ? (int) (RandomRange.randomFloat(1f, 2f) * 1024 * 1024) : expectSpeed;
                    multiThreadStatusText.setText("预计+" + VideoUtil.formatSpeed(speed));
                    multiThreadAnimParams.width = DimenUtil.dpToPx(72 * 2);
                    multiThreadAnimParams.height = DimenUtil.dpToPx(13 * 2);
                    LinearLayout.LayoutParams multiParams = (LinearLayout.LayoutParams) multiThreadContainer.getLayoutParams();
                    multiParams.topMargin = DimenUtil.dpToPx(portraitMode ? 0f : 1f * 2);
                    String folder = "lottie/video/speedup/web_guide/images/";
                    // A new composition is started right after loading. The isAnimating check that
                    // follows covers the case where the folder already matched but playback had
                    // stopped.
                    if (!TextUtils.equals(folder, multiThreadAnim.getImageAssetsFolder())) {
                        multiThreadAnim.setImageAssetsFolder(folder);
                        multiThreadAnim.setAnimation("lottie/video/speedup/web_guide/data.json");
                        multiThreadAnim.setRepeatCount(-1);
                        multiThreadAnim.play();
                    }
                    if (!multiThreadAnim.isAnimating()) {
                        multiThreadAnim.play();
                    }
                    speedUpText.setVisibility(portraitMode ? GONE : (speedInfo != null ? VISIBLE : GONE));
                    multiThreadStatusText.setVisibility(VISIBLE);
                    speedUpRateText.setVisibility(GONE);
                    break;
                }
                case EXP_ING:
                case SPEED_UP_BY_CLOUD:
                case SVIP_SPEED_ING: {
                    // Both speed labels need speedInfo and landscape. In portrait only the
                    // animation block remains in the row.
                    speedUpText.setVisibility(portraitMode ? GONE : (speedInfo != null ? VISIBLE : GONE));
                    speedUpRateText.setVisibility(portraitMode ? GONE : (speedInfo != null ? VISIBLE : GONE));
                    multiThreadStatusText.setVisibility(GONE);
                    multiThreadAnim.setVisibility(View.VISIBLE);
                    speedUpText.setText(VideoUtil.formatSpeed(cloudSpeed));
                    speedUpRateText.setText("+" + VideoUtil.formatSpeed(expectSpeed));
                    // Gold 0xFFFEE0AF marks SSVIP or cloud-experience users, and blue 0xFF6390FF
                    // marks everyone else.
                    speedUpRateText.setTextColor(isSSVip || isCloudExp ? 0xFFFEE0AF : 0xFF6390FF);
                    LinearLayout.LayoutParams multiParams = (LinearLayout.LayoutParams) multiThreadContainer.getLayoutParams();
                    multiParams.topMargin = DimenUtil.dpToPx(portraitMode ? 0f : 1f * 2);
                    // isCloudExp is checked before isSSVip, so a cloud-experience user who is also
                    // SSVIP gets the cloud animation at 92 by 24 dp. The SSVIP-only case uses a 72
                    // by 24 dp static image, and the remaining case a 60 by 22 dp guide animation.
                    if (isCloudExp) {
                        multiThreadStatusText.setVisibility(VISIBLE);
                        multiThreadStatusText.setText("极速专线加速中");
                        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) multiThreadStatusText.getLayoutParams();
                        textParams.leftMargin = DimenUtil.dpToPx(9f * 2);
                        multiThreadStatusText.setLayoutParams(textParams);
                        multiThreadAnimParams.width = DimenUtil.dpToPx(46 * 2);
                        multiThreadAnimParams.height = DimenUtil.dpToPx(12 * 2);
                        String folder = "lottie/video/speedup/cloud_ssvip/images/";
                        if (!TextUtils.equals(folder, multiThreadAnim.getImageAssetsFolder())) {
                            multiThreadAnim.setImageAssetsFolder(folder);
                            multiThreadAnim.setAnimation("lottie/video/speedup/cloud_ssvip/data.json");
                            multiThreadAnim.setRepeatCount(-1);
                        }
                        if (!multiThreadAnim.isAnimating()) {
                            multiThreadAnim.play();
                        }
                    } else if (isSSVip) {
                        multiThreadAnimParams.width = DimenUtil.dpToPx(36 * 2);
                        multiThreadAnimParams.height = DimenUtil.dpToPx(12 * 2);
                        // The static image replaces the Lottie composition and clears the image
                        // assets folder, so a later switch back to an animation reloads it.
                        multiThreadAnim.setImageDrawable(ResourceUtil.getDrawable("video_player_cloud_speedup_svip.png"));
                        multiThreadAnim.setImageAssetsFolder(null);
                    } else {
                        multiThreadAnimParams.width = DimenUtil.dpToPx(30 * 2);
                        multiThreadAnimParams.height = DimenUtil.dpToPx(11 * 2);
                        String folder = "lottie/video/speedup/cloud_guide/images/";
                        if (!TextUtils.equals(folder, multiThreadAnim.getImageAssetsFolder())) {
                            multiThreadAnim.setImageAssetsFolder(folder);
                            multiThreadAnim.setAnimation("lottie/video/speedup/cloud_guide/data.json");
                            multiThreadAnim.setRepeatCount(-1);
                            multiThreadAnim.play();
                        }
                        if (!multiThreadAnim.isAnimating()) {
                            multiThreadAnim.play();
                        }
                    }
                    break;
                }
                case CACHE_COMPLETED: {
                    ViewGroup.LayoutParams params = speedUpText.getLayoutParams();
                    // Widens speedUpText to 72 dp for the fixed cache-completed text. This path
                    // uses 72 dp, while the multi-thread path uses 76 dp.
                    params.width = DimenUtil.dpToPx(36 * 2);
                    speedUpText.setText("缓存已完成");
                    speedUpText.setVisibility(VISIBLE);
                    speedUpRateText.setVisibility(GONE);
                    multiThreadStatusText.setVisibility(GONE);
                    // Hides the animation and its container together, including the case where
                    // status arrived as CACHE_COMPLETED without videoCacheCompleted, in which the
                    // container was made visible above.
                    multiThreadAnim.setVisibility(GONE);
                    multiThreadContainer.setVisibility(GONE);
                    break;
                }
            }
        } else {
            // Plain mode clears the row-mode items first. The container stays vertical, and each
            // case below fills in its own views.
            speedUpText.setVisibility(GONE);
            speedUpRateText.setVisibility(GONE);
            multiThreadContainer.setVisibility(GONE);
            // From here on, a cloud-experience user gets the same gold styling as an SSVIP user.
            isSSVip = isSSVip || isCloudExp;
            switch (status) {
                case INIT:
                case EXP_FINISHED: {
                    // The whole area is hidden when the cache is complete or in portrait. The
                    // button below is still prepared, so it becomes visible if the container is
                    // shown later.
                    if (videoCacheCompleted || portraitMode) {
                        speedUpContainer.setVisibility(View.GONE);
                    } else {
                        speedUpContainer.setVisibility(View.VISIBLE);
                        speedUpSpeedText.setVisibility(View.VISIBLE);
                        speedUpSpeedText.setText(VideoUtil.formatSpeed(bitrate));
                    }
                    // Restores the 12 dp speed text size, because the EXP_ING case may have shrunk
                    // it to 10 dp.
                    speedUpSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(6f * 2));
                    vipArrowText.setVisibility(View.GONE);
                    speedUpButton.setVisibility(View.VISIBLE);
                    // INIT gets the first label; EXP_FINISHED is the only other status reaching
                    // this line and gets the second.
                    speedUpButton.setText(status == PlayerCallBackData.SpeedUpStatus.INIT ? "一键加速"
                            : "继续加速");
                    speedUpButton.setTextColor(isSSVip ? 0xFFFFDB94 : 0xFFFFFFFF);
                    TextStyleUtil.applyVipStyle(speedUpButton, isSSVip);
                    Drawable drawable = ResourceUtil
                            .getTintedDrawable("video_vip_enter_arrow.png", isSSVip ? 0xFFFFDB94 : 0xFFFFFFFF, 320);
                    // Sets the arrow to 16 dp wide with its top 1.5 dp down, nudging it slightly
                    // below the text line.
                    drawable.setBounds(0, DimenUtil.dpToPx(1.5f), DimenUtil.dpToPx(8f * 2),
                            DimenUtil.dpToPx(8f * 2));
                    speedUpButton.setCompoundDrawables(null, null, drawable, null);
                    break;
                }
                case EXP_ING:
                case SPEED_UP_BY_CLOUD:
                case SVIP_SPEED_ING: {
                    speedUpButton.setVisibility(View.GONE);
                    speedUpContainer.setVisibility(View.VISIBLE);
                    if (speedInfo != null) {
                        String bitrateStr = VideoUtil.formatSpeed(speedInfo.first);
                        String speedStr = String
                                .format("%1s (+%2s)", bitrateStr, VideoUtil.formatSpeed(speedInfo.second));
                        // Both spans start at bitrateStr.length(), so only the suffix is tinted
                        // and scaled. For example, if bitrateStr has 5 characters, indexes 5 to
                        // the end cover " (+extra)", which is coloured 0xFFFFDE9E and drawn at 0.7
                        // size.
                        SpannableString spanString = new SpannableString(speedStr);
                        spanString.setSpan(new ForegroundColorSpan(0xFFFFDE9E),
                                bitrateStr.length(), speedStr.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        spanString.setSpan(new RelativeSizeSpan(0.7f), bitrateStr.length(),
                                speedStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        speedUpSpeedText.setText(spanString);
                        speedUpSpeedText.setVisibility(View.VISIBLE);
                    } else {
                        speedUpSpeedText.setVisibility(View.GONE);
                    }
                    // When a tip is given, the arrow text shows it in VIP style and the speed text
                    // shrinks to 10 dp so both fit in the 32 dp container. Without a tip, the
                    // speed text goes back to 12 dp.
                    if (StringUtils2.isNotEmpty(speedUpButtonTip)) {
                        vipArrowText.setText(speedUpButtonTip);
                        TextStyleUtil.applyVipStyle(vipArrowText, true);
                        vipArrowText.setVisibility(View.VISIBLE);
                        speedUpSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(5f * 2));
                    } else {
                        vipArrowText.setVisibility(View.GONE);
                        speedUpSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(6f * 2));
                    }
                    break;
                }
                // In plain mode a completed cache shows only the fixed text, styled gold for SSVIP
                // or cloud users, and hides the button and the tip.
                case CACHE_COMPLETED: {
                    speedUpContainer.setVisibility(View.VISIBLE);
                    speedUpSpeedText.setVisibility(View.VISIBLE);
                    speedUpSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(6f * 2));
                    speedUpSpeedText.setText("缓存已完成");
                    TextStyleUtil.applyVipStyle(speedUpSpeedText, isSSVip);
                    speedUpButton.setVisibility(GONE);
                    vipArrowText.setVisibility(GONE);
                    break;
                }
            }
        }
        // Runs after every branch and overrides it. For authorised VIP users, row modes lose the
        // rate text and the multi-thread block, and plain mode loses the button and the tip.
        if (isVipAuth) {
            if (isPortrait) {
                speedUpRateText.setVisibility(View.GONE);
                multiThreadContainer.setVisibility(View.GONE);
            } else {
                speedUpButton.setVisibility(View.GONE);
                vipArrowText.setVisibility(GONE);
            }
        }
    }

    /**
     * Leaving live mode brings back lockedProgressBar only while the bar is locked.
     */
    public void setLive(boolean isLive) {
        if (isLive) {
            // Live playback swaps the seek bar and the locked strip for the refresh button and the
            // live label.
            timeSeekBar.setVisibility(GONE);
            lockedProgressBar.setVisibility(GONE);
            refreshButton.setVisibility(VISIBLE);
            liveLabel.setVisibility(VISIBLE);
        } else {
            timeSeekBar.setVisibility(VISIBLE);
            // rootContainer is GONE only after setLocked(true), so the strip returns only in the
            // locked state.
            lockedProgressBar.setVisibility(rootContainer.getVisibility() == GONE ? VISIBLE : GONE);
            refreshButton.setVisibility(GONE);
            liveLabel.setVisibility(GONE);
        }
    }

    /**
     * Locking hides the whole control container and shows the 2 dp strip that updateProgress keeps
     * in step with playback.
     */
    public void setLocked(boolean locked) {
        rootContainer.setVisibility(locked ? GONE : VISIBLE);
        lockedProgressBar.setVisibility(locked ? VISIBLE : GONE);
    }

    /**
     * Muted state draws a white rounded background with black 12 dp text; unmuted restores no
     * background and white 14 dp text. The background bounds come from the button's current width
     * and height, inset 5 dp at the left and right, 3 dp at the top and 11 dp at the bottom.
     */
    public void setMuted(boolean muted) {
        if (muted) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setRoundRadius(ResourceUtil.dpToPx(6.0f));
            drawable.setSolidColor(0xFFFFFFFF);
            drawable.setBounds(DimenUtil.dpToPx(5f), DimenUtil.dpToPx(3f), muteBtn.getWidth() - DimenUtil.dpToPx(5f), muteBtn.getHeight() - DimenUtil.dpToPx(5.5f * 2));
            muteBtn.setBackgroundDrawable(drawable);
            muteBtn.setTextColor(0xFF000000);
            muteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(6f * 2));
        } else {
            muteBtn.setBackgroundDrawable(null);
            muteBtn.setTextColor(0xFFFFFFFF);
            muteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(7f * 2));
        }
    }

    /**
     * Stores the orientation for later updateSpeedUpStatus calls and adjusts margins at once. In
     * portrait, the seek bar margins grow to 12 dp and the speed-up margins drop to 0.
     */
    public void setPortraitLayout(boolean portrait) {
        portraitMode = portrait;
        seekBarParams.leftMargin = seekBarParams.rightMargin = DimenUtil
                .dpToPx(portrait ? 6f * 2 : 4f * 2);
        speedUpContainerParams.leftMargin = DimenUtil.dpToPx(portrait ? 0f : 4f * 2);
        speedUpButtonParams.leftMargin = speedUpButtonParams.rightMargin = DimenUtil
                .dpToPx(portrait ? 0f : 5f * 2);
        // The speed text is hidden in portrait and in the row layout that the multi-thread and
        // speed-up modes set.
        speedUpSpeedText.setVisibility(portrait || speedUpContainer.getOrientation() == LinearLayout.HORIZONTAL ? GONE : VISIBLE);
        // Playback moves between the two animations only if the one for the old orientation is
        // visible. If neither is shown, neither is started.
        if (portrait && svipPlusAnimLandscape.getVisibility() == VISIBLE) {
            svipPlusAnimLandscape.cancel();
            svipPlusAnimLandscape.setVisibility(GONE);
            svipPlusAnimPortrait.play();
            svipPlusAnimPortrait.setVisibility(VISIBLE);
        } else if (!portrait && svipPlusAnimPortrait.getVisibility() == VISIBLE) {
            svipPlusAnimPortrait.cancel();
            svipPlusAnimPortrait.setVisibility(GONE);
            svipPlusAnimLandscape.play();
            svipPlusAnimLandscape.setVisibility(VISIBLE);
        }
        // Only the left padding changes: 10 dp in portrait, or the cached entry padding otherwise.
        // The other three sides keep their current values.
        int padding = portrait ? DimenUtil.dpToPx(5f * 2) : getEntryButtonPaddingX();
        playSpeedBtn.setPadding(padding, playSpeedBtn.getPaddingTop(), playSpeedBtn.getPaddingRight(), playSpeedBtn.getPaddingBottom());
        moreBtn.setPadding(padding, moreBtn.getPaddingTop(), moreBtn.getPaddingRight(), moreBtn.getPaddingBottom());
        svipBtn.setPadding(padding, svipBtn.getPaddingTop(), svipBtn.getPaddingRight(), svipBtn.getPaddingBottom());
    }

    /**
     * Chooses the SSVIP or SVIP entry image and pads it 12.5 dp at the top and 18.5 dp at the
     * bottom, which vertically places it within the 44 dp slot.
     */
    public void setSVipButton(boolean isSSVip) {
        svipBtn.setImageDrawable(ResourceUtil
                .getDrawable(isSSVip ? "video_player_bottom_ssvip_entry.png" : "video_player_bottom_svip_entry.png"));
        svipBtn.setPadding(0, DimenUtil.dpToPx(6.25f * 2), 0, DimenUtil.dpToPx(9.25f * 2));
    }

    /**
     * Clearing the image when hiding drops the drawable reference. The 180-degree rotation is set
     * on every call, so the mask is always drawn flipped.
     */
    public void setSVipPlusMask(boolean show) {
        svipPlusMask.setImageDrawable(show ? ResourceUtil.getDrawable("cloud_video_player_ssvip_mask.png") : null);
        svipPlusMask.setRotation(180);
        svipPlusMask.setVisibility(show ? VISIBLE : GONE);
    }
}
