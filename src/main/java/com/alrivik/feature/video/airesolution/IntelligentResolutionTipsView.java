/*
 * Builds a full-cover tips panel with a guide image, an action button with a corner label, a close
 * button and an SVIP entry, all over a vertical gradient. showTips first raises two
 * DeviceCapability flags, then lays out for the screen orientation and styles the button and label
 * from the player's current resolution. hideTips and the close button clear both flags again, so
 * each shown panel must be dismissed through one of them for the flags to reset. The close button
 * also reports a stat event and, when a listener is set, asks that listener's layer to hide the
 * resolution tips.
 */
package com.alrivik.feature.video.airesolution;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer.TipLayerCallback;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;

import java.util.HashMap;

import app.sysinfo.DimenUtil;

import ui.text.GradientUtils;
import video.effect.DeviceCapability;
import video.effect.AiEnhanceManager;
import imaging.BitmapConverter;

/**
 * @description:智能影院画质切换提示View
 */
public class IntelligentResolutionTipsView extends FrameLayout {

    /**
     * Has no methods of its own. The close handler casts the stored listener to TipLayerCallback,
     * so only such objects should be passed to setIntelligentTipsListener.
     */
    public interface IntelligentTipsListener{

    }

    private ImageView imageView;
    private FrameLayout.LayoutParams imageLayoutParams;

    private FrameLayout actionRoot;
    private TextView actionView;
    private ImageView actionLabel;
    private FrameLayout.LayoutParams actionRootLayoutParams;

    private ImageView closeView;

    private TextView svipEntryView;

    private Context context;
    private IntelligentTipsListener tipsListener;

    private int landscapeWidth = DimenUtil.dpToPx(752f);
    private int landscapeHeight = DimenUtil.dpToPx(315f);

    private int portraitWidth = DimenUtil.dpToPx(321f);
    private int portraitHeight = DimenUtil.dpToPx(397f);

    public IntelligentResolutionTipsView(Context context, OnClickListener clickListener) {
        super(context);
        this.context = context;

        // The gradient runs from 0xFF735D39 at the top to black at the bottom.
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF735D39, 0xff000000}));

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.intelligent_cinema_resolution_tips, this, true);

        {//AI超清过程动态示例图
            imageView = findViewById(R.id.ai_resolution_img);
            imageLayoutParams = (LayoutParams) imageView.getLayoutParams();

            // Consumes touches on the image so they are not passed on to the panel or views behind
            // it.
            imageView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        {//操作按钮
            actionRoot = findViewById(R.id.ai_resolution_action_root);

            actionView = findViewById(R.id.ai_resolution_action);
            actionLabel = findViewById(R.id.ai_resolution_action_label);
            // This is the default corner label; showTips replaces or hides it according to the
            // current resolution's right.
            actionLabel.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png"));

            actionRootLayoutParams = (FrameLayout.LayoutParams) actionRoot.getLayoutParams();
            // The action group wraps its content and sits at bottom centre; showTips only changes
            // its bottom margin.
            actionRootLayoutParams.width = LayoutParams.WRAP_CONTENT;
            actionRootLayoutParams.height = LayoutParams.WRAP_CONTENT;
            actionRootLayoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;

            actionView.setTypeface(Typeface.DEFAULT_BOLD);
            // This fixed initial text is kept until showTips gets a non-empty text from
            // AiEnhanceManager or switches to the current-resolution text.
            actionView.setText("开启至臻影音");
            actionView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_pay_button_bg.png"));
            actionView.setOnClickListener(clickListener);
        }

        {//关闭按钮
            closeView = findViewById(R.id.ai_resolution_close);
            closeView.setImageDrawable(ResourceUtil.getTintedDrawable("ai_guide_close.png", Color.WHITE, 320));
            // Reports VideoToolHDIntro with an empty argument map, hides the panel and clears both
            // flags. It then hides the resolution tips through the listener's layer when a
            // listener is set.
            closeView.setOnClickListener(view -> {
                int code = VideoStatReporter.ZERO_CODE;
                HashMap<String, String> args = new HashMap<>();
                StatAgent.onEvent(VideoStatKeys.VideoToolHDIntro, args);
                setVisibility(GONE);
                setIntelligentCinemaPauseAndTipsFlag(false);
                if (null != tipsListener) {
                    ((TipLayerCallback) tipsListener).layer.hideResolutionTips();
                }
            });
        }

        {//引导svip方式
            svipEntryView  = findViewById(R.id.ai_resolution_panel_svip);
            // The fixed id lets the shared click listener tell this entry apart from the action
            // button.
            svipEntryView.setId(ViewId.RESOLUTION_GUIDE_SVIP_ENTRY.getId());
            svipEntryView.setText(VideoUtil.getSvipEntryText());
            int normalColor = 0xFF693F16;
            svipEntryView.setTextColor(normalColor);
            GradientUtils.applyTextGradient(svipEntryView, true);
            Drawable arrowDrawable = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", 0xFFDEB9A5, 320);
            arrowDrawable.setBounds(0, DimenUtil.dpToPx(1.5f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
            svipEntryView.setCompoundDrawables(null, null, arrowDrawable, null);
            svipEntryView.setOnClickListener(clickListener);
            // Stays hidden until showTips is called with showSvip set.
            svipEntryView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides without the stat event or the layer call that the close button makes.
     */
    public void hideTips(){
        setVisibility(View.GONE);
        setIntelligentCinemaPauseAndTipsFlag(false);
    }

    public void showTips(int viewId, boolean showSvip, PlayerCallBackData videoPlayData) {
        // The flags go up before any layout work and stay up until hideTips or the close button
        // clears them.
        setIntelligentCinemaPauseAndTipsFlag(true);
        // The constructor's context is cast here, so this view must be created with an Activity.
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) context)) {
            imageView.setImageBitmap(BitmapConverter.convert(AiEnhanceManager.getInstance().getIntelligentCinemaImageVertical(), portraitWidth, portraitHeight));
            imageLayoutParams.bottomMargin = DimenUtil.dpToPx(56f);
            actionRootLayoutParams.bottomMargin = DimenUtil.dpToPx(80f);

            LayoutParams layoutParams  = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(46f));
            layoutParams.gravity = Gravity.CENTER;
            // In portrait the SVIP entry's top margin is the action group's top margin from the
            // inflated layout plus 46 dp.
            layoutParams.topMargin = actionRootLayoutParams.topMargin + DimenUtil.dpToPx(46f);
            svipEntryView.setLayoutParams(layoutParams);
        } else {
            imageView.setImageBitmap(BitmapConverter.convert(AiEnhanceManager.getInstance().getIntelligentCinemaImage(), landscapeWidth, landscapeHeight));
            imageLayoutParams.bottomMargin = 0;
            actionRootLayoutParams.bottomMargin = DimenUtil.dpToPx(24f);
            LayoutParams layoutParams  = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(46f));
            // In landscape the entry is pinned to the bottom-right corner, 30 dp in from the right
            // and 20 dp up from the bottom.
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layoutParams.rightMargin = DimenUtil.dpToPx(30f);
            layoutParams.bottomMargin = DimenUtil.dpToPx(20f);
            svipEntryView.setLayoutParams(layoutParams);
        }

        String s = "";
        boolean isCurrent = false;
        // With no play data or no current resolution, s stays empty and isCurrent stays false, so
        // the label is hidden and the button gets the not-current style.
        if (videoPlayData != null && videoPlayData.getCurrentResolution() != null) {
            // TextUtils.equals tolerates a null name, which counts as not current.
            isCurrent = TextUtils.equals("ai", videoPlayData.getCurrentResolution().getName());
            s = videoPlayData.getCurrentResolution().getRight();
        }
        if (!TextUtils.isEmpty(s)) {
            // Maps the right to a corner label. free_limit and raw_coupon share one image, svip,
            // z_vip and trial each have their own, and normal or any unknown value hides the
            // label.
            switch (s) {
                case "free_limit":
                case "raw_coupon":
                    actionLabel.setVisibility(VISIBLE);
                    actionLabel.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png"));
                    break;
                case "svip":
                    actionLabel.setVisibility(VISIBLE);
                    actionLabel.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png"));
                    break;
                case "z_vip":
                    actionLabel.setVisibility(VISIBLE);
                    actionLabel.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png"));
                    break;
                case "trial":
                    actionLabel.setVisibility(VISIBLE);
                    actionLabel.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_trail.png"));
                    break;
                case "normal":
                default:
                    actionLabel.setVisibility(GONE);
                    break;
            }
        } else {
            actionLabel.setVisibility(GONE);
        }
        {
            // The current-resolution style uses fixed text, 47 dp side padding and grey text on a
            // translucent grey 8 dp rounded background. Id and text size are left as they were, so
            // the click listener keeps seeing the previous id.
            if (isCurrent) {
                actionView.setText("已开启");
                int padding = DimenUtil.dpToPx(47f);
                int verticalPadding = DimenUtil.dpToPx(9f);
                actionView.setPadding(padding, verticalPadding, padding, verticalPadding);

                int color = 0xFF9A9A9A;
                actionView.setTextColor(color);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(0xA2707070);
                drawable.setCornerRadius(DimenUtil.dpToPx(8f));
                actionView.setBackground(drawable);
            } else {
                String text = AiEnhanceManager.getInstance().getIntelligentCinemaCloudUrl();
                // An empty value keeps the button's current text instead of clearing it.
                if (!TextUtils.isEmpty(text)) {
                    actionView.setText(text);
                }

                int padding = DimenUtil.dpToPx(56f);
                int verticalPadding = DimenUtil.dpToPx(9f);
                actionView.setPadding(padding, verticalPadding, padding, verticalPadding);

                int color = 0xFF45426D;
                actionView.setTextColor(color);
                actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));

                // The shared click listener sees this id when the button is tapped.
                actionView.setId(viewId);
                // Restores the image background, which an earlier current-resolution call may have
                // replaced with the grey drawable.
                actionView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_pay_button_bg.png"));
            }
        }
        svipEntryView.setVisibility(showSvip? View.VISIBLE:View.GONE);
        invalidate();
    }

    public void setIntelligentTipsListener(IntelligentTipsListener tipsListener) {
        this.tipsListener = tipsListener;
    }

    /**
     * Sets the pause and tips-showing flags together, so they always match after any call here.
     */
    private static void setIntelligentCinemaPauseAndTipsFlag(boolean flag) {
        DeviceCapability.getInstance().setIntelligentCinemaPause(flag);
        DeviceCapability.getInstance().setIntelligentCinemaTipsShowing(flag);
    }
}
