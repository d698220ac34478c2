/*
 * Builds a scrollable "more" panel for the full-screen player, stacked top to bottom as a
 * four-column action grid, a scale-mode selector, a resize-mode selector and a bottom row holding
 * an AI fullscreen switch, an indicator dot and a gesture tip. Clicks from the grid, both
 * selectors, the gesture tip and the switch all go to one listener set through setClickListener.
 * Until that listener is set, those taps are dropped. Callers push current state in with
 * updateSelection and selectResizeMode. Panel size and grid spacing depend on the inherited
 * showFrom value.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.TextSelectorView;
import com.alrivik.feature.video.player.view.grid.VideoGridMenuAdapter;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;
import app.video3.BlackMarginDetector;

/**
 * The constructor builds the whole view tree once, and the order of the panelLayout.addView calls
 * fixes the vertical order of the sections.
 */
public class VideoMorePanel extends AbstractVideoPanel {
    private LinearLayout panelLayout;
    private TextSelectorView scaleModeSelector;
    private TextSelectorView resizeModeSelector;
    private GridView gridView;
    private VideoGridMenuAdapter gridAdapter;
    /**
     * Kept as a field because updateSelection changes its height in place after the grid has been
     * added with it.
     */
    private LinearLayout.LayoutParams gridLayoutParams;
    /**
     * Small dot drawn over the top-left corner of the bottom row; hidden until updateSelection
     * asks for it, and hidden again when the AI switch is tapped.
     */
    private View aiIndicator;
    private BooleanSettingItemViewCheckBox aiFullscreenSwitch;
    /**
     * Single sink for every click in the panel; null until setClickListener is called, and each
     * forwarding path checks it first.
     */
    private OnClickListener clickListener;

    /**
     * Each constant pairs a view id, an icon asset name and a title, and each title is read
     * through ResourceUtil.getString once, when the enum class is first initialized.
     */
    public enum MoreItem {
        PROJECTION(ViewId.FULL_PROJECTION_BTN.getId(), "video_proj.svg", ResourceUtil.getString(R.string.video_play_proj)),
        FEEDBACK(ViewId.FULL_FEEDBACK_BTN.getId(), "video_feedback.svg", ResourceUtil.getString(R.string.video_play_feedback)),
        SETTING(ViewId.FULL_VIDEO_SETTING_BTN.getId(), "video_setting.svg", ResourceUtil.getString(R.string.video_play_setting)),
        AUDIO(ViewId.FULL_AUDIO_BTN.getId(), "video_audio.svg", ResourceUtil.getString(R.string.video_playback_with_audio_only)),
        AUDIO_EFFECT(ViewId.FULL_AUDIO_EFFECT_BTN.getId(), "video_audio_effect.png", ResourceUtil.getString(R.string.video_audio_effect)),
        VideoEffect(ViewId.FULL_VIDEO_EFFECT_BTN.getId(), "video_seruo.svg", ResourceUtil.getString(R.string.video_effect)),
        SHARE(ViewId.FULL_SHARE_BTN.getId(), "video_share.svg", ResourceUtil.getString(R.string.video_play_share)),
        SHARE2PC(ViewId.FULL_SHARE2PC_BTN.getId(), "video_share2pc.png", ResourceUtil.getString(R.string.video_play_share2pc)),
        SET_ANCHOR(ViewId.FULL_SET_ANCHOR_BTN.getId(), "video_set_anchor.png", ResourceUtil.getString(R.string.video_play_set_anchor));

        int viewId;
        String iconRes;
        String title;

        MoreItem(int viewId, String iconRes, String title) {
            this.viewId = viewId;
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    public VideoMorePanel(@NonNull Context context) {
        super(context);
        setId(ViewId.FULL_MORE_PANEL.getId());
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(scrollView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        panelLayout = new LinearLayout(getContext());
        panelLayout.setId(ViewId.FULL_PLAY_SPEED_PANEL.getId());
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(panelLayout, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // The column count is fixed at 4 and STRETCH_COLUMN_WIDTH spreads the leftover width
        // across the columns. The transparent selector removes the pressed highlight on items.
        gridView = new GridView(getContext());
        gridView.setNumColumns(4);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setColumnWidth(DimenUtil.dpToPx((float)30));
        gridView.setVerticalSpacing(DimenUtil.dpToPx(12));
        gridAdapter = new VideoGridMenuAdapter(false, false);
        gridAdapter.setItemMetrics(DimenUtil.dpToPx((float)40), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10));
        gridView.setAdapter(gridAdapter);
        // The starting height of 132dp allows two rows of items. updateSelection later picks 132dp
        // or 60dp from the item count.
        gridLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, DimenUtil.dpToPx(132));
        gridLayoutParams.topMargin = DimenUtil.dpToPx((float)30);
        gridLayoutParams.leftMargin = gridLayoutParams.rightMargin = DimenUtil.dpToPx(30);
        panelLayout.addView(gridView, gridLayoutParams);
        // The clicked item view, not the GridView, is what the listener receives.
        gridView.setOnItemClickListener(new MoreItemClickListener());

        scaleModeSelector = new TextSelectorView(getContext());
        scaleModeSelector.setItemSize(DimenUtil.dpToPx((float)40), DimenUtil.dpToPx((float)8), DimenUtil.dpToPx(10));
        scaleModeSelector.setTitle(ResourceUtil.getString(R.string.video_play_scale_mode_title));
        scaleModeSelector.setDesc(ResourceUtil.getString(R.string.video_play_scale_mode_desc));
        // Each option stores the VideoScaleMode ordinal as its value. setSelectedId is always
        // called with that same ordinal, never with the ViewId stored in id.
        ArrayList<TextSelectorView.SelectorItem> sel0 = new ArrayList<>();
        TextSelectorView.SelectorItem sel0_0 = new TextSelectorView.SelectorItem();
        sel0_0.id = ViewId.FULL_SCALE_AUTO_FIT.getId();
        sel0_0.value = VideoConstant.VideoScaleMode.FIT.ordinal();
        sel0_0.text = ResourceUtil.getString(R.string.video_play_scale_mode_fit);
        sel0.add(sel0_0);

        TextSelectorView.SelectorItem sel0_1 = new TextSelectorView.SelectorItem();
        sel0_1.id = ViewId.FULL_SCALE_FIT_WITH_STRETCH.getId();
        sel0_1.value = VideoConstant.VideoScaleMode.FIT_WITH_STRETCH.ordinal();
        sel0_1.text = ResourceUtil.getString(R.string.video_play_scale_mode_stretch);
        sel0.add(sel0_1);

        TextSelectorView.SelectorItem sel0_2 = new TextSelectorView.SelectorItem();
        sel0_2.id = ViewId.FULL_SCALE_FIT_WITH_CROPPING.getId();
        sel0_2.value = VideoConstant.VideoScaleMode.FIT_WITH_CROPPING.ordinal();
        sel0_2.text = ResourceUtil.getString(R.string.video_play_scale_mode_crop);
        sel0.add(sel0_2);
        scaleModeSelector.setSelectors(sel0);
        // FIT is the selection shown until updateSelection supplies the real mode.
        scaleModeSelector.setSelectedId(VideoConstant.VideoScaleMode.FIT.ordinal());
        scaleModeSelector.setClickListener(new VideoMorePanelClickListener());
        LinearLayout.LayoutParams scaleModeSelectorLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        scaleModeSelectorLayoutParams.topMargin = DimenUtil.dpToPx(14);
        scaleModeSelectorLayoutParams.leftMargin = scaleModeSelectorLayoutParams.rightMargin = DimenUtil.dpToPx(30);
        panelLayout.addView(scaleModeSelector, scaleModeSelectorLayoutParams);

        resizeModeSelector = new TextSelectorView(getContext());
        resizeModeSelector.setItemSize(DimenUtil.dpToPx((float)40), DimenUtil.dpToPx((float)8), DimenUtil.dpToPx(10));
        resizeModeSelector.setTitle(ResourceUtil.getString(R.string.video_play_resize_mode_title));
        resizeModeSelector.setDesc(ResourceUtil.getString(R.string.video_play_resize_mode_desc));
        // Five resize options, ordered from 150 down to 50. Unlike the scale selector, no default
        // selection is set here.
        ArrayList<TextSelectorView.SelectorItem> sel1 = new ArrayList<>();
        TextSelectorView.SelectorItem sel1_0 = new TextSelectorView.SelectorItem();
        sel1_0.id = ViewId.FULL_RESIZE_150.getId();
        sel1_0.value = VideoConstant.ResizeMode.R_150.ordinal();
        sel1_0.text = ResourceUtil.getString(R.string.video_play_resize_mode_150);
        sel1.add(sel1_0);

        TextSelectorView.SelectorItem sel1_1 = new TextSelectorView.SelectorItem();
        sel1_1.id = ViewId.FULL_RESIZE_125.getId();
        sel1_1.value = VideoConstant.ResizeMode.R_125.ordinal();
        sel1_1.text = ResourceUtil.getString(R.string.video_play_resize_mode_125);
        sel1.add(sel1_1);

        TextSelectorView.SelectorItem sel1_2 = new TextSelectorView.SelectorItem();
        sel1_2.id = ViewId.FULL_RESIZE_100.getId();
        sel1_2.value = VideoConstant.ResizeMode.R_100.ordinal();
        sel1_2.text = ResourceUtil.getString(R.string.video_play_resize_mode_100);
        sel1.add(sel1_2);

        TextSelectorView.SelectorItem sel1_3 = new TextSelectorView.SelectorItem();
        sel1_3.id = ViewId.FULL_RESIZE_75.getId();
        sel1_3.value = VideoConstant.ResizeMode.R_75.ordinal();
        sel1_3.text = ResourceUtil.getString(R.string.video_play_resize_mode_75);
        sel1.add(sel1_3);

        TextSelectorView.SelectorItem sel1_4 = new TextSelectorView.SelectorItem();
        sel1_4.id = ViewId.FULL_RESIZE_50.getId();
        sel1_4.value = VideoConstant.ResizeMode.R_50.ordinal();
        sel1_4.text = ResourceUtil.getString(R.string.video_play_resize_mode_50);
        sel1.add(sel1_4);
        resizeModeSelector.setSelectors(sel1);
        resizeModeSelector.setClickListener(new VideoMorePanelDelegateClickListener());
        LinearLayout.LayoutParams resizeModeSelectorLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        resizeModeSelectorLayoutParams.topMargin = DimenUtil.dpToPx(14);
        resizeModeSelectorLayoutParams.leftMargin = resizeModeSelectorLayoutParams.rightMargin = DimenUtil.dpToPx(30);
        panelLayout.addView(resizeModeSelector, resizeModeSelectorLayoutParams);

        // A FrameLayout is used here so the indicator dot can overlap the row. The row is offset
        // 6dp left and top, which is the dot's size, so the dot sits just outside its top-left
        // corner.
        FrameLayout bottomTipLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        lpLayoutParams.topMargin = DimenUtil.dpToPx(12);
        lpLayoutParams.bottomMargin = DimenUtil.dpToPx(18);
        lpLayoutParams.leftMargin = DimenUtil.dpToPx(29);
        lpLayoutParams.rightMargin = DimenUtil.dpToPx(30);
        panelLayout.addView(bottomTipLayout, lpLayoutParams);

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        containerLayoutParams.leftMargin = containerLayoutParams.topMargin = DimenUtil.dpToPx(6);
        bottomTipLayout.addView(container, containerLayoutParams);

        aiIndicator = new View(getContext());
        aiIndicator.setVisibility(GONE);
        int indicatorSize = DimenUtil.dpToPx(6);
        Drawable bg = new RoundRectDrawable(indicatorSize, 0xFF2828FF);
        aiIndicator.setBackgroundDrawable(bg);
        FrameLayout.LayoutParams aiIndicatorLayoutParams = new FrameLayout.LayoutParams(indicatorSize, indicatorSize);
        bottomTipLayout.addView(aiIndicator, aiIndicatorLayoutParams);

        // Both BlackMarginDetector switches are read only here, at construction. Nothing in this
        // class changes the title's or the switch's visibility afterwards.
        int aiVisibility = BlackMarginDetector.isSwitchOn() && BlackMarginDetector.isAutoSwitchOn() ? VISIBLE : GONE;
        TextView aiFullscreenSelectorTitle = new TextView(getContext());
        aiFullscreenSelectorTitle.setVisibility(aiVisibility);
        aiFullscreenSelectorTitle.setText(ResourceUtil.getString(R.string.ai_fullscreen_setting_title));
        aiFullscreenSelectorTitle.setGravity(Gravity.CENTER_VERTICAL);
        aiFullscreenSelectorTitle.setTextColor(0xFFFFFFFF);
        aiFullscreenSelectorTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx((float) 12));
        container.addView(aiFullscreenSelectorTitle, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

        aiFullscreenSwitch = new BooleanSettingItemViewCheckBox(getContext());
        aiFullscreenSwitch.setVisibility(aiVisibility);
        aiFullscreenSwitch.setId(ViewId.AI_AUTO_FULLSCREEN_SWITCH.getId());
        // With no listener set, a tap does nothing, not even toggling. With a listener set, the
        // tap hides the indicator and toggles first, so the listener sees the new checked state.
        aiFullscreenSwitch.setOnClickListener(v -> {
            if (clickListener != null) {
                aiIndicator.setVisibility(GONE);
                aiFullscreenSwitch.toggle();
                clickListener.onClick(v);
            }
        });
        LinearLayout.LayoutParams aiFullscreenSelectorLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        aiFullscreenSelectorLayoutParams.leftMargin = DimenUtil.dpToPx((float)10);
        container.addView(aiFullscreenSwitch, aiFullscreenSelectorLayoutParams);

        // A weighted spacer with zero width takes up the free width, which pushes the gesture tip
        // text and its icon to the right end of the row.
        View space = new View(getContext());
        LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(0, MATCH_PARENT);
        spaceLayoutParams.weight = 1.0f;
        spaceLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(space, spaceLayoutParams);

        TextView gestureTip = new TextView(getContext());
        gestureTip.setId(ViewId.FULL_GESTURE_TIP.getId());
        gestureTip.setText(ResourceUtil.getString(R.string.video_play_gesture_tip_title));
        gestureTip.setGravity(Gravity.CENTER_VERTICAL);
        gestureTip.setTextColor(0xFFFFFFFF);
        gestureTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx((float) 10));
        LinearLayout.LayoutParams gestureTipLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        gestureTipLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(gestureTip, gestureTipLayoutParams);

        ImageView gestureTipImage = new ImageView(getContext());
        LinearLayout.LayoutParams gestureTipImageLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx((float)12), DimenUtil.dpToPx((float)12));
        gestureTipImageLayoutParams.leftMargin = DimenUtil.dpToPx((float)4);
        gestureTipImageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        gestureTipImage.setImageDrawable(ResourceUtil.getDrawable("video_gesture_tip_icon.svg"));
        container.addView(gestureTipImage, gestureTipImageLayoutParams);

        // Only the tip text forwards clicks; the icon next to it has no listener.
        gestureTip.setOnClickListener(new VideoMorePanelTapClickListener());
    }

    @Override
    public int getPanelWidth() {
        // A panel shown from the bottom spans the full width; otherwise it is a 310dp side panel.
        return showFrom == ShowFrom.Bottom ? MATCH_PARENT : DimenUtil.dpToPx((float)310);
    }

    @Override
    public int getPanelHeight() {
        // Mirrors getPanelWidth: 390dp tall when shown from the bottom, full height otherwise.
        return showFrom == ShowFrom.Bottom ? DimenUtil.dpToPx((float)390) : MATCH_PARENT;
    }

    @Override
    public void requestPanelFocus() {
        // This does not take focus itself. It widens the column gaps to 30dp for the full-width
        // bottom layout and removes them in the narrower side layout.
        gridView.setHorizontalSpacing(showFrom == ShowFrom.Bottom ? DimenUtil.dpToPx((float)30) : 0);
    }

    /**
     * scaleMode and list must not be null, because ordinal() and size() are called on them; a null
     * resizeMode is allowed. The call also moves focus to the grid and sets the switch and
     * indicator from the two flags.
     */
    public void updateSelection(VideoConstant.VideoScaleMode scaleMode, VideoConstant.ResizeMode resizeMode, List<VideoGridMenuAdapter.GridItemInfo> list, boolean aiIndicatorVisible, boolean autoAIFullScreen) {
        scaleModeSelector.setSelectedId(scaleMode.ordinal());
        // A null mode maps to -1, which no option carries, since all option values are ordinals
        // starting at 0.
        resizeModeSelector.setSelectedId(resizeMode != null ? resizeMode.ordinal() : -1);
        // With more than four items a second row is needed. For example, 5 items give 132dp, while
        // 4 or fewer give 60dp. The value is written into the same params object the grid was
        // added with.
        gridLayoutParams.height = DimenUtil.dpToPx(list.size() > 4 ? 132 : 60);
        gridAdapter.setItems(list);
        gridView.requestFocus();
        aiFullscreenSwitch.setSelectedStatus(autoAIFullScreen);
        aiIndicator.setVisibility(aiIndicatorVisible ? VISIBLE : GONE);
    }

    /**
     * Updates only the resize selector and leaves the rest of the panel as it is; null is handled
     * the same way as in updateSelection.
     */
    public void selectResizeMode(@Nullable VideoConstant.ResizeMode resizeMode) {
        resizeModeSelector.setSelectedId(resizeMode != null ? resizeMode.ordinal() : -1);
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Accessor to the private listener for the split-off click listeners; returns null until
     * setClickListener is called.
     */
    static OnClickListener getClickListener(VideoMorePanel panel) {
        return panel.clickListener;
    }

    /**
     * Forwards grid item taps with the tapped child view.
     */
    private class MoreItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    }

    /**
     * Forwards gesture tip taps; it has the same body as the two selector listeners below.
     */
    private class VideoMorePanelTapClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (VideoMorePanel.this.clickListener != null) {
                VideoMorePanel.this.clickListener.onClick(v);
            }
        }
    }

    /**
     * Installed on the resize selector.
     */
    private class VideoMorePanelDelegateClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (VideoMorePanel.this.clickListener != null) {
                VideoMorePanel.this.clickListener.onClick(v);
            }
        }
    }

    /**
     * Installed on the scale selector.
     */
    private class VideoMorePanelClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (VideoMorePanel.this.clickListener != null) {
                VideoMorePanel.this.clickListener.onClick(v);
            }
        }
    }
}
