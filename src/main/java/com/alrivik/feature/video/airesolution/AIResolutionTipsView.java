/*
 * Builds a full-cover guide panel from one inflated layout: a guide image, an action button, a
 * close button and an SVIP entry. The constructor wires the shared click listener to both the
 * action button and the SVIP entry, and the two are told apart by their ids. updateTipsLayout
 * picks the portrait or landscape image and margins from the current orientation, sets the action
 * text and id, and shows or hides the SVIP entry. The image and action text are only filled by
 * that call, so it must run before the panel is shown.
 */
package com.alrivik.feature.video.airesolution;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import video.effect.AiEnhanceManager;
import app.video.VideoUtil;
import imaging.BitmapConverter;
import app.sysinfo.DimenUtil;
import ui.text.GradientUtils;

/**
 * @description:AI超清切换提示View
 */
public class AIResolutionTipsView extends FrameLayout {
    private ImageView imageView;
    /**
     * Kept from the inflated image so updateTipsLayout can change its margins in place.
     */
    private FrameLayout.LayoutParams imageLayoutParams;

    private TextView actionView;
    private FrameLayout.LayoutParams actionLayoutParams;

    private ImageView closeView;

    private TextView svipEntryView;
    private Context context;

    /**
     * Target bitmap sizes in pixels for the landscape and portrait guide images.
     */
    private int landscapeWidth = DimenUtil.dpToPx(752f);
    private int landscapeHeight = DimenUtil.dpToPx(315f);

    private int portraitWidth = DimenUtil.dpToPx(321f);
    private int portraitHeight = DimenUtil.dpToPx(397f);

    public AIResolutionTipsView(Context context, OnClickListener clickListener) {
        super(context);
        this.context = context;

        // The nearly opaque black background dims what lies behind; setTipsBackgroundDrawable can
        // replace it.
        setBackgroundColor(0xEB000000);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ai_resolution_tips, this, true);

        {//AI超清过程动态示例图
            imageView = findViewById(R.id.ai_resolution_img);
            imageLayoutParams = (LayoutParams) imageView.getLayoutParams();

            // Consumes touches on the image so they are not passed up to the panel or on to views
            // behind it.
            imageView.setOnTouchListener(new BlockingTouchListener(this));
        }

        {//操作按钮
            actionView = findViewById(R.id.ai_resolution_action);
            actionLayoutParams = (LayoutParams) actionView.getLayoutParams();
            actionView.setTypeface(Typeface.DEFAULT_BOLD);
            actionView.setOnClickListener(clickListener);
        }

        {//关闭按钮
            closeView = findViewById(R.id.ai_resolution_close);
            closeView.setImageDrawable(ResourceUtil.getTintedDrawable("ai_guide_close.png", Color.WHITE, 320));
            closeView.setOnClickListener(new TipsCloseClickListener(this));
        }

        {//引导svip方式
            svipEntryView  = findViewById(R.id.ai_resolution_panel_svip);
            // The fixed id lets the shared click listener tell this entry apart from the action
            // button, whose id is set on each updateTipsLayout call.
            svipEntryView.setId(ViewId.RESOLUTION_GUIDE_SVIP_ENTRY.getId());
            svipEntryView.setText(VideoUtil.getSvipEntryText());
            int normalColor = 0xFF693F16;
            svipEntryView.setTextColor(normalColor);
            GradientUtils.applyTextGradient(svipEntryView, true);
            Drawable arrowDrawable = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", 0xFFFFDB94, 320);
            // setCompoundDrawables draws nothing without bounds. These start 1.5 dp down and end
            // at 16 dp, giving a 16 by 14.5 dp arrow.
            arrowDrawable.setBounds(0, DimenUtil.dpToPx(1.5f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
            svipEntryView.setCompoundDrawables(null, null, arrowDrawable, null);
            svipEntryView.setOnClickListener(clickListener);
        }
    }

    public void updateTipsLayout(int viewId, boolean showSvip) {
        // The constructor's context is cast here, so this view must be created with an Activity.
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) context)) {
            imageView.setImageBitmap(BitmapConverter.convert(AiEnhanceManager.getInstance().getGuideImageVertical(), portraitWidth, portraitHeight));
            imageLayoutParams.bottomMargin = DimenUtil.dpToPx(56f);
            actionLayoutParams.topMargin = DimenUtil.dpToPx(204f);

            LayoutParams layoutParams  = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(46f));
            layoutParams.gravity = Gravity.CENTER;
            // In portrait the SVIP entry's top margin is the action button's plus 46 dp, that is
            // 204 + 46 = 250 dp.
            layoutParams.topMargin = actionLayoutParams.topMargin + DimenUtil.dpToPx(46f);
            svipEntryView.setLayoutParams(layoutParams);
        } else {
            imageView.setImageBitmap(BitmapConverter.convert(AiEnhanceManager.getInstance().getGuideImage(), landscapeWidth, landscapeHeight));
            imageLayoutParams.bottomMargin = 0;
            actionLayoutParams.topMargin = DimenUtil.dpToPx(118f);

            LayoutParams layoutParams  = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(46f));
            // In landscape the entry is pinned to the bottom-right corner, 30 dp from the right
            // and 20 dp from the bottom.
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layoutParams.rightMargin = DimenUtil.dpToPx(30f);
            layoutParams.bottomMargin = DimenUtil.dpToPx(20f);
            svipEntryView.setLayoutParams(layoutParams);
        }

        // The button text is whatever getGuideCloudUrl returns.
        actionView.setText(AiEnhanceManager.getInstance().getGuideCloudUrl());

        {
            int color = 0xFF693F16;
            actionView.setTextColor(color);
        }

        {
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        }

        // The shared click listener sees this id when the action button is tapped.
        actionView.setId(viewId);


        svipEntryView.setVisibility(showSvip? View.VISIBLE:View.GONE);

        invalidate();
    }

    public void setActionBackgroundDrawable(Drawable drawable) {
        actionView.setBackgroundDrawable(drawable);
    }

    public void setTipsBackgroundDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }
}
