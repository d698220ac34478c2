/*
 * Builds an audio-effect picker on the resolution panel's layout: the constructor retitles it,
 * hides the tip row and sets up the SVIP button. updateEffectList then rebuilds one item view per
 * effect on every call. Each item and the SVIP button get the single OnClickListener from
 * setClickListener along with a ViewId-based id, so the listener can tell them apart by view id.
 * The listener is read while updateEffectList builds views, so setClickListener must be called
 * first. requestPanelFocus, getPanelHeight and getPanelWidth size the title and the panel
 * according to showFrom.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.StrokeRoundDrawable;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;

import app.sysinfo.DimenUtil;
import ui.text.GradientUtils;

public class VideoAudioEffectPanel extends AbstractVideoPanel {

    private LinearLayout itemContainer;
    private TextView titleView;
    private View titleContainer;
    private LinearLayout.LayoutParams titleLayoutParams;
    private TextView svipButton;
    /**
     * Captured by each view when updateEffectList builds it, so replacing it later does not reach
     * views that already exist.
     */
    private OnClickListener clickListener;

    public VideoAudioEffectPanel(@NonNull Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(
                R.layout.video_resolution_panel_new, this, true
        );
        setId(ViewId.FULL_AUDIO_EFFECT_PANEL.getId());

        titleView = findViewById(R.id.resolution_panel_title_new);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setText("视频音效");

        LinearLayout tipContainer = findViewById(R.id.resolution_panel_tip_container);
        tipContainer.setVisibility(GONE);

        titleContainer = findViewById(R.id.resolution_panel_title_container);
        titleLayoutParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
        itemContainer = findViewById(R.id.resolution_panel_container_new);

        svipButton = findViewById(R.id.resolution_panel_svip_buy);
        // Given a ViewId so that clicks on it reach the shared listener under its own id.
        svipButton.setId(ViewId.AUDIO_EFFECT_SVIP_ENTRY.getId());
        Drawable arrow = ResourceUtil.getTintedDrawable(
                "video_vip_enter_arrow.png",
                -9324, 320
        );
        // setCompoundDrawables draws with the drawable's own bounds: 16dp wide and spanning 1.5dp
        // to 16dp vertically, which makes it 14.5dp high and shifted down by 1.5dp.
        arrow.setBounds(0, DimenUtil.dpToPx(1.5F), DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F));
        svipButton.setCompoundDrawables(null, null, arrow, null);

        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        );
    }

    private EffectItem createEffectItem(ViewId viewId,
                                        AudioEffect effect,
                                        CornerType cornerType,
                                        boolean selected) {
        // Copies the effect's description so the build loop needs only the item.
        EffectItem item = new EffectItem();
        item.viewId = viewId;
        item.description = effect.getDesc();
        item.cornerType = cornerType;
        item.selected = selected;
        return item;
    }

    @Override
    public void requestPanelFocus() {
        // Bottom uses a 20dp title with a 30dp top margin, and every other side uses 14dp and
        // 20dp; the changed params are passed back through setLayoutParams so the new margin takes
        // effect.
        if (showFrom == ShowFrom.Bottom) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(20.0F));
            titleLayoutParams.topMargin = DimenUtil.dpToPx(30.0F);
            titleContainer.setLayoutParams(titleLayoutParams);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14.0F));
            titleLayoutParams.topMargin = DimenUtil.dpToPx(20.0F);
            titleContainer.setLayoutParams(titleLayoutParams);
        }
    }

    /**
     * Badge shown on an item: NONE hides it, while FREE_EXP and SVIP pick the matching image.
     */
    enum CornerType {
        NONE,
        SVIP,
        FREE_EXP,
    }
    private static class EffectItem {
        ViewId viewId;
        String description;
        CornerType cornerType;
        boolean selected;
    }

    public void updateEffectList(AudioEffect currentEffect,
                                 boolean svipUsingFree,
                                 String buttonText) {
        // Starts from an empty container, so each call fully replaces the previous items instead
        // of adding to them.
        itemContainer.removeAllViews();

        svipButton.setText(buttonText);
        // The SVIP button shows only when svipUsingFree is true.
        svipButton.setVisibility(svipUsingFree ? VISIBLE : GONE);
        svipButton.setOnClickListener(clickListener);
        GradientUtils.applyTextGradient(svipButton, true);

        CornerType cornerType;
        // Paid effects show the SVIP badge for SVIP or ZVIP members, or when getVideoSaveToRemains
        // is zero or less; otherwise they show the free-trial badge.
        if (MemberModel.getInstance().isSvipOrZVip() || MemberModel.getInstance().getVideoSaveToRemains() <= 0L) {
            cornerType = CornerType.SVIP;
        } else {
            cornerType = CornerType.FREE_EXP;
        }

        ArrayList<EffectItem> itemArrayList = new ArrayList<>();
        // Five items in a fixed order, with NONE always unbadged. selected is true only for the
        // one matching currentEffect, so at most one item is highlighted.
        itemArrayList.add(createEffectItem(ViewId.AUDIO_EFFECT_NONE, AudioEffect.NONE, CornerType.NONE, currentEffect == AudioEffect.NONE));
        itemArrayList.add(createEffectItem(ViewId.AUDIO_EFFECT_CINEMA, AudioEffect.CINEMA, cornerType, currentEffect == AudioEffect.CINEMA));
        itemArrayList.add(createEffectItem(ViewId.AUDIO_EFFECT_STEREO, AudioEffect.STEREO, cornerType, currentEffect == AudioEffect.STEREO));
        itemArrayList.add(createEffectItem(ViewId.AUDIO_EFFECT_VOICE, AudioEffect.VOICE, cornerType, currentEffect == AudioEffect.VOICE));
        itemArrayList.add(createEffectItem(ViewId.AUDIO_EFFECT_BASS, AudioEffect.BASS, cornerType, currentEffect == AudioEffect.BASS));

        for (EffectItem item : itemArrayList) {
            // Inflated against this panel without attaching, then added to itemContainer at the
            // end of the loop.
            View child = LayoutInflater.from(getContext()).inflate(
                    R.layout.video_resolution_panel_item, this, false
            );
            TextView tv = child.findViewById(R.id.resolution_panel_item_text);
            ImageView corner = child.findViewById(R.id.resolution_panel_item_corner);

            tv.setText(item.description);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The cast requires the text view's parent in the item layout to be a FrameLayout; the
            // margins are 30dp on each side and 20dp on top.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
            int densityMode = ResourceUtil.sDensityMode;
            int horizontalMargin = DimenUtil.dpToPx(30.0F);
            params.setMargins(horizontalMargin, DimenUtil.dpToPx(20.0F), horizontalMargin, 0);

            if (item.cornerType != CornerType.NONE) {
                Drawable drawable = item.cornerType == CornerType.FREE_EXP
                        ? ResourceUtil.getDrawable("video_panel_item_corner_free_exp.png")
                        : ResourceUtil.getDrawable("video_panel_item_corner_svip.png");
                corner.setImageDrawable(drawable);
                corner.setVisibility(VISIBLE);
            } else {
                corner.setImageDrawable(null);
                corner.setVisibility(GONE);
            }

            // A selected item gets a stroked rounded background whose fill depends on whether it
            // carries a badge; other items get a plain rounded rectangle. Both use 12dp corners.
            if (item.selected) {
                int backgroundColor = item.cornerType != CornerType.NONE
                        ? 267115207
                        : -1;
                tv.setBackgroundDrawable(new StrokeRoundDrawable(
                        DimenUtil.dpToPx(12.0F),
                        -14540254,
                        DimenUtil.dpToPx(2.0F),
                        backgroundColor
                ));
            } else {
                tv.setBackgroundDrawable(new RoundRectDrawable(
                        DimenUtil.dpToPx(12.0F),
                        -13421773)
                );
            }

            // Gives each item a distinct ViewId so the shared clickListener can tell which effect
            // was tapped.
            child.setId(item.viewId.getId());
            child.setOnClickListener(clickListener);

            itemContainer.addView(child);
        }
    }

    @Override
    public int getPanelHeight() {
        // A bottom panel is a fixed 460dp high; any other side fills the parent.
        if (showFrom == ShowFrom.Bottom) {
            int densityMode = ResourceUtil.sDensityMode;
            return DimenUtil.dpToPx(460.0F);
        }
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        // A bottom panel spans the full width; any other side is a fixed 264dp strip.
        if (showFrom == ShowFrom.Bottom) {
            return LayoutParams.MATCH_PARENT;
        }
        int densityMode = ResourceUtil.sDensityMode;
        return DimenUtil.dpToPx(264.0F);
    }

    /**
     * Call before updateEffectList, because only views built after this call pick up the new
     * listener.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
