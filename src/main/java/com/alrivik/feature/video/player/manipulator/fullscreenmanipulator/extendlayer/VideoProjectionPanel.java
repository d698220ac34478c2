/*
 * Builds the projection (cast) panel and fills it with current playback state each time it is
 * shown. The constructor stacks four rows in a vertical container: the device list with its
 * presenter, an enhanced-mode switch, a cloud tips bar with an action button, and an SVIP entry
 * link. show() passes the player data to the presenter, then sets each row's visibility, text,
 * colours and backgrounds from login state, membership and the video's properties. Clicks on the
 * cloud bar and on the SVIP link go to the MessageHandler set through setObserver, which the
 * presenter also receives. The rounded flag chosen at construction switches between two visual
 * styles throughout.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.proj.ProjLog;
import com.alrivik.feature.video.proj.devicepanel.ProjDeviceView;
import com.alrivik.feature.video.proj.devicepanel.ProjDeviceViewPresenter;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.DensityUtil;

import app.video.VideoUtil;
import app.projection.ProjUtil;
import app.sysinfo.DimenUtil;
import ui.text.GradientUtils;
import settings.SettingsManager;
import cms.PelreTo;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

/**
 * Panel whose rows are built once in the constructor and restyled on every show(), so per-show
 * state such as checkbox and visibility is never kept between shows.
 */
public class VideoProjectionPanel extends AbstractVideoPanel {

    private LinearLayout container;
    private ProjDeviceViewPresenter presenter;
    private ProjDeviceView deviceView;
    private ConstraintLayout enhancedSwitch;
    private TextView enhancedTitle;
    private TextView enhancedSubtitle;
    private BooleanSettingItemViewCheckBox enhancedCheckBox;
    private View cloudTipsBar;
    private TextView cloudTipsText;
    private TextView cloudTipsAction;
    private TextView svipEntryText;
    /**
     * Null until setObserver runs; both click handlers check it, so clicks before that do nothing.
     */
    private MessageHandler observer;

    public VideoProjectionPanel(@NonNull Context context) {
        this(context, false);
    }

    public VideoProjectionPanel(@NonNull Context context, boolean isRounded) {
        super(context, isRounded);

        setId(ViewId.FULL_PROJECTION_PANEL.getId());
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtil.dp(35);
        container.setPadding(padding, DimenUtil.dp(30), padding, DimenUtil.dp(20));
        addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        {
            deviceView = new ProjDeviceView(context, rounded);
            // The context is cast to Activity, so this panel can only be built from an Activity
            // context; any other context throws ClassCastException here.
            presenter = new ProjDeviceViewPresenter(deviceView, (Activity) context, rounded);

            // Zero height with weight 1 makes the device list take whatever height remains after
            // the fixed-height rows below it.
            container.addView(deviceView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        {
            enhancedSwitch = new ConstraintLayout(context);
            enhancedSwitch.setId(ViewId.FULL_PROJECTION_ENHANCED_SWITCH.getId());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(44));
            lp.topMargin = DimenUtil.dp(10);
            container.addView(enhancedSwitch, lp);
            {
                enhancedTitle = new TextView(getContext());
                enhancedTitle.setId(ViewId.FULL_PROJECTION_ENHANCED_TITLE.getId());
                enhancedTitle.setText(ResourceUtil.getString(R.string.video_play_projection_enhanced));
                enhancedTitle.setTextColor(Color.WHITE);
                enhancedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
                enhancedTitle.getPaint().setFakeBoldText(true);
                ConstraintLayout.LayoutParams labelLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                labelLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                // Non-rounded style puts title and subtitle on one line, both centred vertically;
                // rounded style stacks them in a packed vertical chain so the pair is centred
                // together.
                if (!rounded) {
                    labelLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                } else {
                    labelLp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                }
                enhancedSwitch.addView(enhancedTitle, labelLp);

                enhancedSubtitle = new TextView(getContext());
                enhancedSubtitle.setId(ViewId.FULL_PROJECTION_ENHANCED_SUBTITLE.getId());
                enhancedSubtitle.setText(ResourceUtil.getString(R.string.video_play_projection_enhanced_tips));
                enhancedSubtitle.setGravity(Gravity.BOTTOM);
                enhancedSubtitle.setTextColor(rounded ? ResourceUtil.getColor("default_commentstext_gray") : 0x80FFFFFF);
                enhancedSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(rounded ? 11 : 10));
                ConstraintLayout.LayoutParams subtitleLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subtitleLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                // The subtitle's constraints mirror the title's: rounded places it below the title
                // to close the chain, otherwise it sits to the title's right with a 6dp gap.
                if (rounded) {
                    subtitleLp.topToBottom = enhancedTitle.getId();
                    subtitleLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    subtitleLp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                } else {
                    subtitleLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    subtitleLp.startToEnd = enhancedTitle.getId();
                    subtitleLp.leftMargin = DimenUtil.dp(6);
                }
                enhancedSwitch.addView(enhancedSubtitle, subtitleLp);

                enhancedCheckBox = new BooleanSettingItemViewCheckBox(getContext(), true, false, true);
                // Starts unchecked; the stored setting is loaded on every show(), so this value is
                // only seen before the first show.
                enhancedCheckBox.setChecked(false);
                ConstraintLayout.LayoutParams checkLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                checkLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                checkLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                checkLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                enhancedSwitch.addView(enhancedCheckBox, checkLp);
            }
            // The listener gets the panel itself and can reach the presenter and checkbox through
            // the static accessors below.
            enhancedSwitch.setOnClickListener(new VideoProjectionEnhanceClickListener(this));
        }
        {
            cloudTipsBar = new LinearLayout(context);
            ((LinearLayout)cloudTipsBar).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout)cloudTipsBar).setGravity(Gravity.CENTER_VERTICAL);
            // Rounded style uses taller rows, bigger text and more padding throughout this bar:
            // 60dp against 44dp height, 14 against 12 text.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(rounded ? 60 : 44));
            lp.topMargin = DimenUtil.dp(10);
            container.addView(cloudTipsBar, lp);
            {
                cloudTipsText = new TextView(context);
                cloudTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(rounded ? 14 : 12));
                LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                textLp.leftMargin = textLp.rightMargin = DimenUtil.dp(12);
                ((LinearLayout)cloudTipsBar).addView(cloudTipsText, textLp);

                cloudTipsAction = new TextView(context);
                cloudTipsAction.setPadding(DensityUtil.dpToPx(rounded ? 12 : 6), DensityUtil.dpToPx(rounded ? 6 : 0), DensityUtil.dpToPx(rounded ? 12 : 6), DensityUtil.dpToPx(rounded ? 6 : 0));
                cloudTipsAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(rounded ? 12 : 10));
                cloudTipsAction.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(rounded ? 30 : 22));
                actionLp.rightMargin = DimenUtil.dp(12);
                ((LinearLayout)cloudTipsBar).addView(cloudTipsAction, actionLp);
            }
            // The whole bar is the click target, but it only sends message 23007 while the action
            // button is visible, so for player type 100001, where show() hides the button, taps do
            // nothing.
            cloudTipsBar.setOnClickListener(v -> {
                if (observer != null && cloudTipsAction.getVisibility() == View.VISIBLE) {
                    MessageData messageData = MessageData.obtain();
                    messageData.put(17, "video_projection");
                    observer.handleMessage(23007, messageData, null);
                }
            });
        }
        {
            svipEntryText = new TextView(context);
            // Remote configured text with a built-in fallback used when no value is configured.
            String text = PelreTo.getString("video_projection_svip_entry_text", "开通SVIP享稳定投屏");
            svipEntryText.setText(text);
            svipEntryText.setGravity(Gravity.CENTER);
            svipEntryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12));
            svipEntryText.setTextColor(rounded ? 0xffae928a : Color.WHITE);
            if (!rounded) {
                GradientUtils.applyTextGradient(svipEntryText, true);
            }
            Drawable drawable = ResourceUtil.getDrawable("video_vip_enter_arrow.png", 0xffffdb94, 320);
            // setCompoundDrawables draws nothing unless bounds are set first; the 1.5dp top offset
            // moves the arrow down slightly against the text baseline.
            drawable.setBounds(0, DimenUtil.dp(1.5f), DimenUtil.dp(16), DimenUtil.dp(16));
            svipEntryText.setCompoundDrawables(null, null, drawable, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            int p = DimenUtil.dp(10);
            svipEntryText.setPadding(p, p, p, p);
            container.addView(svipEntryText, lp);

            // Sends message 10235 with no data; like the cloud bar, it is ignored until an
            // observer is set.
            svipEntryText.setOnClickListener(v -> {
                if (observer != null) {
                    observer.handleMessage(10235, null, null);
                }
            });
        }
    }

    /**
     * Package-private static accessors let same-package helpers that are handed this panel reach
     * its private presenter and checkbox.
     */
    static ProjDeviceViewPresenter getPresenter(VideoProjectionPanel panel) {
        return panel.presenter;
    }

    static BooleanSettingItemViewCheckBox getEnhancedCheckBox(VideoProjectionPanel panel) {
        return panel.enhancedCheckBox;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (deviceView != null) {
            deviceView.onThemeChanged();
        }
    }

    /**
     * Expects non-null data. The presenter receives the data before onShow and refresh so both
     * work on this show's player state.
     */
    public void show(PlayerCallBackData data) {
        presenter.setPlayerData(data);
        presenter.onShow();
        presenter.refresh();

        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        // Membership is only checked when logged in, so a logged-out user is never treated as
        // SVIP.
        boolean isSvipUser = isLoggedIn && MemberModel.getInstance().isSvipOrZVip();
        // The SVIP link appears only for non-SVIP users while the feature switch allows it: a
        // logged-out user with the switch on sees it, and an SVIP user never does.
        boolean isSvipEntryEnabled = !isSvipUser && VideoUtil.isSvipEntryTextEnabled();
        svipEntryText.setVisibility(isSvipEntryEnabled ? View.VISIBLE : View.GONE);

        // Player type 100001 gets a centred, gradient-text tip with no action button; all other
        // players get the left-aligned tip plus a membership-dependent button.
        if (data.getPlayerType() == 100001) {
            cloudTipsAction.setVisibility(View.GONE);
            cloudTipsText.setGravity(Gravity.CENTER);
            cloudTipsText.setText(ResourceUtil.getString(R.string.video_play_projection_cloud_tips_vip));
            cloudTipsText.setTextColor(Color.WHITE);
            GradientUtils.applyTextGradient(cloudTipsText, true);
            GradientDrawable gd;
            if (rounded) {
                gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xff111111, 0xff29292a});
            } else {
                gd = new GradientDrawable();
                gd.setColor(0xcc222222);
                gd.setStroke(DimenUtil.dp(1),  0xffffe398);
            }
            gd.setCornerRadius(DimenUtil.dp(12));
            cloudTipsBar.setBackground(gd);
        }
        else {
            cloudTipsAction.setVisibility(View.VISIBLE);
            cloudTipsText.setGravity(Gravity.LEFT);
            int colorCloudTipsText = ResourceUtil.getColor(rounded ? "default_maintext_gray" : "player_label_text_color");
            int tipColor = isSvipUser ? Color.WHITE : colorCloudTipsText;
            cloudTipsText.setText(ResourceUtil.getString(R.string.video_play_projection_cloud_tips_vip));
            cloudTipsText.setTextColor(tipColor);
            if (isSvipUser && !rounded) {
                GradientUtils.applyTextGradient(cloudTipsText, true);
            }

            String buttonText = ResourceUtil.getString(R.string.video_play_projection_cloud_tips_action_default);
            // Button text: logged out keeps the default; logged-in SVIP gets the vip text;
            // logged-in non-SVIP with getVideoSaveToRemains() above 0, e.g. 2, gets the free-trial
            // text; at 0 the default stays.
            if (isLoggedIn) {
                buttonText = isSvipUser
                        ? ResourceUtil.getString(R.string.video_play_projection_cloud_tips_action_vip)
                        : MemberModel.getInstance().getVideoSaveToRemains() > 0
                                ? ResourceUtil.getString(R.string.video_play_projection_cloud_tips_action_free_trail)
                                : buttonText;
            }
            cloudTipsAction.setText(buttonText);
            if (isSvipUser) {
                cloudTipsAction.setBackground(GradientUtils.createCornerGradientDrawable(DimenUtil.dp(6)));
            } else {
                int colorFrom = ResourceUtil.getColor("player_save_to_cloud_btn_bg_color");
                int colorEnd = ResourceUtil.getColor("player_save_to_cloud_btn_bg_color");

                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.RIGHT_LEFT, new int[]{colorFrom,  colorEnd});
                gd.setCornerRadius(DimenUtil.dp(6));
                cloudTipsAction.setBackground(gd);
            }
            int actionColor = isSvipUser ? 0xff693f16 : ResourceUtil.getColor("player_label_text_color");
            cloudTipsAction.setTextColor(actionColor);

            GradientDrawable gd;
            // Rounded style uses a dark gradient for SVIP and a flat grey otherwise; non-rounded
            // always uses the translucent dark fill and varies only the stroke.
            if (rounded) {
                if (isSvipUser) {
                    gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xff111111, 0xff29292a});
                } else {
                    gd = new GradientDrawable();
                    gd.setColor(ResourceUtil.getColor("default_button_gray"));
                }
                gd.setCornerRadius(DimenUtil.dp(12));
            } else {
                gd = new GradientDrawable();
                int tipBackgroundColor = 0xcc222222;
                int tipStrokeColor;
                if (isSvipUser) {
                    tipStrokeColor = 0xffffe398;
                } else {
                    // Using the fill colour for the stroke leaves non-SVIP users with no visible
                    // border while keeping the same 1dp inset as the SVIP variant.
                    tipStrokeColor = tipBackgroundColor;
                }
                gd.setColor(tipBackgroundColor);
                gd.setCornerRadius(DimenUtil.dp(12));
                gd.setStroke(DimenUtil.dp(1),  tipStrokeColor);
            }
            cloudTipsBar.setBackground(gd);
        }
        // Only the rounded style re-reads title and subtitle colours from resources on each show;
        // non-rounded keeps the constructor's fixed colours.
        if (rounded) {
            enhancedTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            enhancedSubtitle.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        }
        // Enhanced mode is offered only when projection supports it and the data has no video
        // source of its own.
        boolean isEnhanceVisible = ProjUtil.isEnhanceSupported() && !data.hasVideoSource();
        enhancedSwitch.setVisibility(isEnhanceVisible ? View.VISIBLE : View.GONE);
        // The checkbox always reflects the stored setting, which defaults to off when it was never
        // saved.
        enhancedCheckBox.setChecked(SettingsManager.getInstance().getBoolean("video_projection_enhanced_mode_enable", false));
        boolean isMse = VideoUtil.isBlobUrl(data.getVideoUrl());
        // The cloud bar needs a positive duration, a non-SD-card URL and a non-blob URL; for
        // example, a duration of 0 hides it even for a remote URL.
        boolean isCloudVisible = data.getDurationSec() > 0
                && !data.isSdcardUrl()
                && !isMse;
        cloudTipsBar.setVisibility(isCloudVisible ? View.VISIBLE : View.GONE);

        ProjLog.i("VideoProjectionPanel", "onShow:" + data + " isMse:" + isMse + " cloudEnable:" + isCloudVisible + " enhanceVisible:" + isEnhanceVisible);
    }

    /**
     * Only logs and notifies the presenter; the panel's own visibility is not changed here.
     */
    public void hidePanel() {
        ProjLog.i("VideoProjectionPanel", "onHide");
        presenter.onHide();
    }

    @Override
    public void requestPanelFocus() {
    }

    /**
     * The same handler goes to the presenter so that device-list messages and this panel's click
     * messages reach one receiver.
     */
    public void setObserver(MessageHandler observer) {
        this.observer = observer;
        presenter.setMessageHandler(observer);
    }

    @Override
    public int getPanelWidth() {
        // From the bottom the panel spans full width at 360dp height; from any other side it is
        // 310dp wide and full height.
        return showFrom == ShowFrom.Bottom ? LayoutParams.MATCH_PARENT : DimenUtil.dp(310);
    }

    @Override
    public int getPanelHeight() {
        return showFrom == ShowFrom.Bottom ? DimenUtil.dp(360) : LayoutParams.MATCH_PARENT;
    }
}
