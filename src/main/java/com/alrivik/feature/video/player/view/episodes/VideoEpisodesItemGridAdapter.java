/*
 * Backs a grid of episode items. It holds a replaceable list, where a null list counts as empty.
 * Each position is bound to a new or recycled 40dp-high cell that shows the item's name. The
 * cell's rounded dark background gets a white outline when the item is the current page.
 */
package com.alrivik.feature.video.player.view.episodes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.ui.widget.StrokeRoundDrawable;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.List;

import app.sysinfo.DimenUtil;

/**
 * @Description: 视频剧集item的网格列表适配器。
 *
 */
public class VideoEpisodesItemGridAdapter extends BaseAdapter {

    /**
     * Converted to pixels once, when the class loads, and shared by every cell.
     */
    private static final int itemHeight = DimenUtil.dpToPx(40);

    private List<EpisodesItemInfo> episodes;

    /**
     * Keeps the given list reference as is and asks the grid to redraw; passing null empties the
     * grid.
     */
    public void setEpisodes(List<EpisodesItemInfo> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return episodes != null ? episodes.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null when no list is set; an index outside the list throws from the list's own
        // get.
        return episodes != null ? episodes.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The cast holds because every view this adapter hands out is one of its own private
        // cells.
        VideoGridMenuEpisodesItemView itemView = (VideoGridMenuEpisodesItemView) view;
        if (itemView == null) {
            itemView = new VideoGridMenuEpisodesItemView(viewGroup.getContext());
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        EpisodesItemInfo info = episodes != null ? episodes.get(i) : null;
        // A null item returns early, so a recycled cell would keep the text and background of its
        // previous item.
        itemView.setEpisodeInfo(info);
        return itemView;
    }

    private static class VideoGridMenuEpisodesItemView extends FrameLayout {
        /**
         * Field initialisers run after the FrameLayout super constructor returns, so getContext()
         * already holds the passed context here.
         */
        private final TextView nameView = new TextView(getContext());

        public VideoGridMenuEpisodesItemView(@NonNull Context context) {
            super(context);
            nameView.setClickable(false);
            nameView.setFocusable(false);
            nameView.setSingleLine();
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            nameView.setTextColor(Color.WHITE);
            nameView.setGravity(Gravity.CENTER);
            int paddingHorizontal = DimenUtil.dpToPx(4);
            nameView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            addView(nameView, params);
        }

        public void setEpisodeInfo(EpisodesItemInfo item) {
            if (item == null) {
                return;
            }
            nameView.setText(item.name);
            // Both branches use an 8dp corner radius and the same dark fill; the current page adds
            // a 2dp white stroke. A new drawable is built on every bind.
            if (item.curpage) {
                Drawable drawable = new StrokeRoundDrawable(
                        DimenUtil.dpToPx(8), 0xFF333333, DimenUtil.dpToPx(2), 0xFFFFFFFF
                );
                setBackgroundDrawable(drawable);
            } else {
                Drawable drawable = new RoundRectDrawable(DimenUtil.dpToPx(8), 0xFF333333);
                setBackgroundDrawable(drawable);
            }
        }

    }

}
