/*
 * Builds a share panel in code, with a title above a grid of six fixed share targets; each grid
 * item carries a ViewId as its itemId. Grid item clicks go to a VideoSharePanelItemClickListener
 * built with this panel, which can read the listener stored by setClickListener through
 * getClickListener. requestPanelFocus reapplies the column count, spacing and title size for the
 * current showFrom: four columns and a larger title from the bottom, three columns otherwise.
 * getPanelHeight and getPanelWidth give the matching size, 270dp high and full width from the
 * bottom, or 284dp wide and full height otherwise.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.grid.VideoGridMenuAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoSharePanel extends AbstractVideoPanel {
    private LinearLayout rootLayout;
    private GridView shareGrid;
    private VideoGridMenuAdapter shareAdapter;
    private View.OnClickListener itemClickListener;
    private TextView titleView;
    private LinearLayout.LayoutParams titleLayoutParams;

    public VideoSharePanel(@NonNull Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.rootLayout = new LinearLayout(context);
        this.rootLayout.setId(ViewId.FULL_SHARE_PANEL.getId());
        // Orientation 1 is vertical, so the title sits above the grid.
        this.rootLayout.setOrientation(1);
        addView(this.rootLayout, new FrameLayout.LayoutParams(-1, -1));
        this.titleView = new TextView(context);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value from ResourceUtil.getTextSize is
        // applied as raw pixels. The title is bold (style 1) and white (-1).
        this.titleView.setTextSize(0, ResourceUtil.getTextSize(14.0f));
        this.titleView.setTypeface(Typeface.defaultFromStyle(1));
        this.titleView.setTextColor(-1);
        this.titleView.setText(ResourceUtil.getString(R.string.video_play_share_panel_title));
        // Kept as a field so requestPanelFocus can change topMargin and apply it again.
        this.titleLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        this.titleLayoutParams.topMargin = DimenUtil.dp(40.0f);
        this.titleLayoutParams.leftMargin = DimenUtil.dp(35.0f);
        this.rootLayout.addView(this.titleView, this.titleLayoutParams);
        this.shareGrid = new GridView(getContext());
        // These starting values match the non-bottom branch of requestPanelFocus.
        this.shareGrid.setNumColumns(3);
        // A transparent selector hides the grid's default press highlight.
        this.shareGrid.setSelector(new ColorDrawable(0));
        // Stretch mode 2 is STRETCH_COLUMN_WIDTH: columns widen to fill the space left after the
        // fixed spacing.
        this.shareGrid.setStretchMode(2);
        this.shareGrid.setHorizontalSpacing(DimenUtil.dp(30.0f));
        this.shareGrid.setVerticalSpacing(DimenUtil.dp(16.0f));
        this.shareAdapter = new VideoGridMenuAdapter(false, false);
        // Insertion order is display order. Six items fill two rows of three, or a row of four and
        // a row of two when shown from the bottom.
        List<VideoGridMenuAdapter.GridItemInfo> gridItemInfos = new ArrayList<>();
        gridItemInfos.add(createShareItem(ViewId.FULL_SHARE_WE_CHAT.getId(), "share_wechat_friends.svg", ResourceUtil.getString(R.string.share_we_chat_friends)));
        gridItemInfos.add(createShareItem(ViewId.FULL_SHARE_WE_CHAT_TIMELINE.getId(), "share_wechat_timelines.svg", ResourceUtil.getString(R.string.share_we_chat_time_line)));
        gridItemInfos.add(createShareItem(ViewId.FULL_SHARE_QQ.getId(), "share_qq_friends.svg", ResourceUtil.getString(R.string.share_qq_friends)));
        gridItemInfos.add(createShareItem(ViewId.FULL_SHARE_QQ_ZONE.getId(), "share_qq_zone.svg", ResourceUtil.getString(R.string.share_qq_z)));
        gridItemInfos.add(createShareItem(ViewId.FULL_SHARE_COPY_LINK.getId(), "video_share_copylink.svg", ResourceUtil.getString(R.string.share_copy_url)));
        gridItemInfos.add(createShareItem(ViewId.FULL_SHARE_MORE.getId(), "video_more.svg", ResourceUtil.getString(R.string.share_more)));
        this.shareAdapter.setItems(gridItemInfos);
        this.shareGrid.setAdapter(this.shareAdapter);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = DimenUtil.dp(20.0f);
        lp.leftMargin = DimenUtil.dp(35.0f);
        lp.rightMargin = DimenUtil.dp(35.0f);
        this.rootLayout.addView(this.shareGrid, lp);
        this.shareGrid.setOnItemClickListener(new VideoSharePanelItemClickListener(this));
    }

    /**
     * Static accessor returning the listener stored by setClickListener; null until that has been
     * called.
     */
    static View.OnClickListener getClickListener(VideoSharePanel panel) {
        return panel.itemClickListener;
    }

    private VideoGridMenuAdapter.GridItemInfo createShareItem(int id, String iconName, String text) {
        VideoGridMenuAdapter.GridItemInfo grid = new VideoGridMenuAdapter.GridItemInfo();
        grid.itemId = id;
        grid.iconName = iconName;
        grid.title = text;
        return grid;
    }

    @Override // com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel
    public void requestPanelFocus() {
        // Bottom layout: four columns, wider spacing, a 20-unit title and a 30dp top margin.
        if (this.showFrom == AbstractVideoPanel.ShowFrom.Bottom) {
            this.shareGrid.setNumColumns(4);
            int density = ResourceUtil.density;
            this.shareGrid.setHorizontalSpacing(DimenUtil.dp(40.0f));
            this.shareGrid.setVerticalSpacing(DimenUtil.dp(20.0f));
            this.titleView.setTextSize(0, ResourceUtil.getTextSize(20.0f));
            this.titleLayoutParams.topMargin = DimenUtil.dp(30.0f);
            // Changing a margin field alone does not trigger layout, so the params are set again
            // to request it.
            this.titleView.setLayoutParams(this.titleLayoutParams);
            return;
        }
        // Restores the constructor's side layout, so switching showFrom between calls does not
        // leave bottom settings behind.
        this.shareGrid.setNumColumns(3);
        int density = ResourceUtil.density;
        this.shareGrid.setHorizontalSpacing(DimenUtil.dp(30.0f));
        this.shareGrid.setVerticalSpacing(DimenUtil.dp(16.0f));
        this.titleView.setTextSize(0, ResourceUtil.getTextSize(14.0f));
        this.titleLayoutParams.topMargin = DimenUtil.dp(40.0f);
        this.titleView.setLayoutParams(this.titleLayoutParams);
    }

    /** Redraws the share targets before the panel is shown again. */
    public void refresh() {
        this.shareAdapter.notifyDataSetChanged();
    }

    /**
     * Moves focus into the grid, for example for key navigation.
     */
    public void requestGridFocus() {
        this.shareGrid.requestFocus();
    }

    @Override // com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel
    public int getPanelHeight() {
        // 270dp high from the bottom; otherwise -1, the value of MATCH_PARENT.
        if (this.showFrom == AbstractVideoPanel.ShowFrom.Bottom) {
            int density = ResourceUtil.density;
            return DimenUtil.dp(270.0f);
        }
        return -1;
    }

    @Override // com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel
    public int getPanelWidth() {
        // Full width from the bottom; otherwise a fixed 284dp width.
        if (this.showFrom == AbstractVideoPanel.ShowFrom.Bottom) {
            return -1;
        }
        int density = ResourceUtil.density;
        return DimenUtil.dp(284.0f);
    }

    /**
     * Stored for the grid items and also registered on the panel itself, so a tap on the panel
     * outside the grid reaches the same listener with the panel as the view.
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
        setOnClickListener(onClickListener);
    }
}
