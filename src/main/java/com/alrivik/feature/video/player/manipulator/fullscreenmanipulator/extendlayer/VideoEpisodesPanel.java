/*
 * Shows a grid of episodes for the current episode list and lets the user switch between several
 * lists. showEpisodes stores the current list and the choices, hands the choices to a
 * VideoEpisodesSelectView and calls updateEpisodes, which picks a column count from title lengths,
 * recomputes gridHeight and refreshes the adapter and the selector. Picking another list in the
 * selector runs updateEpisodes again through its callback. Grid clicks go to
 * EpisodesItemClickListener, which reads this panel's list, grid and observer through the static
 * accessors.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.episodes.VideoEpisodesItemGridAdapter;
import com.alrivik.feature.video.player.view.episodes.VideoEpisodesSelectView;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;

import util.pool2.MessageHandler;

import collection.CollectionUtils;

import java.util.List;

public class VideoEpisodesPanel extends AbstractVideoPanel {
    private int gridHeight = 380;    // Panel height in dp, derived from the episode rows
    private GridView gridView;  // Episode grid
    private VideoEpisodesItemGridAdapter episodesAdapter;   // Adapter for the episode grid
    private EpisodesInfo episodesInfo;
    private VideoEpisodesSelectView selectView;   // Switches between episode lists
    private MessageHandler observer;
    public VideoEpisodesPanel(@NonNull Context context) {
        super(context);

        setId(ViewId.FULL_EPISODES_PANEL.getId());
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        gridView = new GridView(context);
        // Three columns is only the starting value; updateEpisodes sets the count that is used.
        gridView.setNumColumns(3);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(DimenUtil.dpToPx(14));
        gridView.setVerticalSpacing(DimenUtil.dpToPx(14));
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setHorizontalScrollBarEnabled(false);
        episodesAdapter = new VideoEpisodesItemGridAdapter();
        gridView.setAdapter(episodesAdapter);
        gridView.setOnItemClickListener(new EpisodesItemClickListener(this));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtil.dpToPx(70);
        layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dpToPx(30);
        gridView.setPadding(0, 0, 0, DimenUtil.dpToPx(30));
        addView(gridView, layoutParams);

        selectView = new VideoEpisodesSelectView(context);
        // Added after the grid at full size, the selector is drawn above it.
        addView(selectView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        selectView.setEpisodesChangeCallback(new ValueCallback<EpisodesInfo>() {
            @Override
            public void onReceiveValue(EpisodesInfo value) {
                updateEpisodes(value);
            }
        });
    }

    // Accessors used by the item click listener
    static EpisodesInfo getEpisodesInfo(VideoEpisodesPanel panel) {
        return panel.episodesInfo;
    }

    static GridView getGridView(VideoEpisodesPanel panel) {
        return panel.gridView;
    }

    static MessageHandler getObserver(VideoEpisodesPanel panel) {
        return panel.observer;
    }

    private void updateEpisodes(EpisodesInfo newEpisodesInfo) {
        // Null is ignored, so requestPanelFocus before any data is a no-op.
        if (newEpisodesInfo == null) {  // Return without data
            return;
        }
        this.episodesInfo = newEpisodesInfo;
        int numColumns = 1;    // the number of columns

        if (!CollectionUtils.isEmpty(newEpisodesInfo.episodes)) {
            int maxEpisodesTitleLength = 0;
            // The longest title (in bytes) decides the number of columns
            for (EpisodesItemInfo item : newEpisodesInfo.episodes) {
                // getBytes uses the platform charset, UTF-8 on Android, so multibyte titles count
                // more than their characters: a two-character CJK title is 6 bytes and gets the
                // medium column count.
                int length = item.name.getBytes().length;
                if (length > maxEpisodesTitleLength) {
                    maxEpisodesTitleLength = length;
                }
            }
            boolean isBottom = showFrom == ShowFrom.Bottom;
            // Under 4 bytes gives 5 columns from the bottom or 4 from the side, 4 to 12 bytes
            // gives 3 or 2, and longer titles get a single column.
            if (maxEpisodesTitleLength < 4) {  // Short titles
                numColumns = isBottom ? 5 : 4;
            } else if (maxEpisodesTitleLength <= 12) {   // Medium-length titles
                numColumns = isBottom ? 3 : 2;
            } else {
                numColumns = 1;
            }
        }
        // The panel height follows the row count, clamped to 280..380
        int rowCount = (newEpisodesInfo.episodes == null ? 0 : newEpisodesInfo.episodes.size()) / numColumns + 1;
        // For example 10 episodes in 3 columns give rowCount 10 / 3 + 1 = 4, so 78 + 54 * 4 = 294
        // dp; a single row (132 dp) is raised to 280, and 6 or more rows hit the 380 cap.
        gridHeight = Math.max(Math.min(78 + 54 * rowCount, 380), 280);

        // Apply the column count and data to the grid
        gridView.setNumColumns(numColumns);
        // The adapter gets the episode list as it is, null included.
        episodesAdapter.setEpisodes(newEpisodesInfo.episodes);
        // Keeps the selector's current list in step with the grid.
        selectView.setCurEpisodes(newEpisodesInfo);
    }

    @Override
    public void requestPanelFocus() {
        // Re-running the layout with the stored list lets the column count and height follow a
        // changed showFrom.
        updateEpisodes(episodesInfo);
    }

    public void showEpisodes(EpisodesInfo curEpisodes, List<EpisodesInfo> list) {
        // Without a current list or any choices the panel and selector stay as they were.
        if (curEpisodes == null || CollectionUtils.isEmpty(list)) {
            return;
        }
        episodesInfo = curEpisodes;
        // The selector is hidden before its choices are replaced, so a new list always opens with
        // the grid in view.
        selectView.hide();
        selectView.setEpisodesInfoList(list);
        updateEpisodes(episodesInfo);
        // Redraw and focus the grid after a short delay
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.invalidate();
                gridView.requestFocus();
            }
        }, 260);
    }

    @Override
    public int getPanelHeight() {
        // gridHeight is in dp and only set by updateEpisodes; before any data the 380 default
        // applies.
        return showFrom == ShowFrom.Bottom ? DimenUtil.dpToPx(gridHeight) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        // From the side the panel fills the height at a fixed 264 dp width.
        return showFrom == ShowFrom.Bottom ? ViewGroup.LayoutParams.MATCH_PARENT : DimenUtil.dpToPx(264);
    }

    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }
}
