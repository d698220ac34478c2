/*
 * Lets the user pick an episodes source. A header row shows a bold title on the left and, when
 * more than one source is known, a label with an arrow naming the current source. Tapping the
 * label builds a dropdown of sources inside a scroll view. Picking a row closes the dropdown and
 * may notify the change callback; tapping anywhere else on this view also closes it.
 * Package-private static accessors let the two listener classes read the current selection and the
 * callback, and open the list.
 */
package com.alrivik.feature.video.player.view.episodes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import app.sysinfo.DimenUtil;
import collectionutil.CollectionUtils;

/**
 * @Description: 选集入口以及下拉列表选在源列表。
 *
 */
public class VideoEpisodesSelectView extends FrameLayout {

    /**
     * Compared by reference, both to highlight a row in the dropdown and to decide whether a pick
     * counts as a change.
     */
    private EpisodesInfo currentEpisodes;
    private List<EpisodesInfo> episodesList;
    private ValueCallback<EpisodesInfo> episodesChangeCallback;
    private TextView sourceView;
    private LinearLayout listContainer;
    private ScrollView scrollView;
    /**
     * Set on the whole view only while the dropdown is open, so a tap outside the list closes it.
     */
    private OnClickListener dismissListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            hide();
        }
    };

    public VideoEpisodesSelectView(@NonNull Context context) {
        super(context);
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20));
        params.gravity = Gravity.TOP;
        params.topMargin = DimenUtil.dpToPx(30);
        // The title row is 20dp high, sits 30dp from the top and is inset 30dp on both sides.
        params.rightMargin = params.leftMargin = DimenUtil.dpToPx(30);
        addView(titleLayout, params);
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaleTextSize(14f));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(Color.WHITE);
        titleView.setText(ResourceUtil.getString(R.string.video_episodes_title));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.LEFT;
        titleLayout.addView(titleView, params1);
        sourceView = new TextView(context);
        sourceView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaleTextSize(12f));
        sourceView.setTextColor(Color.WHITE);
        sourceView.setOnClickListener(new EpisodeSourceListener(this));
        // Zero width with weight 1 gives the label the rest of the row; right gravity puts its
        // text next to the arrow at the far end.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params2.leftMargin = DimenUtil.dpToPx(30);
        int iconMeasureSize = DimenUtil.dpToPx(16);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to 16x16dp
        // first.
        Drawable arrowIcon = ResourceUtil.getDrawable("video_line_expand.svg");
        arrowIcon.setBounds(0, 0, iconMeasureSize, iconMeasureSize);
        sourceView.setCompoundDrawables(null, null, arrowIcon, null);
        sourceView.setCompoundDrawablePadding(DimenUtil.dpToPx(6));
        titleLayout.addView(sourceView, params2);
        // Hidden until setEpisodesInfoList receives more than one source.
        sourceView.setVisibility(GONE);
        listContainer = new LinearLayout(context);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView = new ScrollView(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFF222222);
        drawable.setCornerRadius(DimenUtil.dpToPx(8));
        scrollView.setBackground(drawable);
        scrollView.addView(listContainer);
        // A 120dp-wide dropdown at the top right, 58dp down. The title row ends at 30+20=50dp, so
        // the list opens 8dp below it.
        LayoutParams params3 = new LayoutParams(DimenUtil.dpToPx(120), LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.TOP | Gravity.RIGHT;
        params3.topMargin = DimenUtil.dpToPx(58);
        params3.rightMargin = DimenUtil.dpToPx(30);
        params3.bottomMargin = DimenUtil.dpToPx(20);
        addView(scrollView, params3);

        // Starts closed, with no outside-tap listener.
        hide();
    }

    static ValueCallback<EpisodesInfo> getEpisodesChangeCallback(VideoEpisodesSelectView view) {
        return view.episodesChangeCallback;
    }

    static EpisodesInfo getCurEpisodes(VideoEpisodesSelectView view) {
        return view.currentEpisodes;
    }

    static void showSourceList(VideoEpisodesSelectView view) {
        // isShown is false while the scroll view is GONE, so tapping the label while the list is
        // open does nothing. Each opening rebuilds the rows from scratch.
        if (!view.listContainer.isShown()) {
            view.listContainer.removeAllViews();
            view.scrollView.setVisibility(View.VISIBLE);
            view.setOnClickListener(view.dismissListener);
            // When CollectionUtils reports the list empty, the scroll view still opens with no
            // rows and the outside-tap listener is still set.
            if (!CollectionUtils.isEmpty(view.episodesList)) {
                int size = view.episodesList.size();
                for (int i = 0; i < size; i++) {
                    EpisodesInfo info = view.episodesList.get(i);
                    TextView itemView = new TextView(view.getContext());
                    itemView.setGravity(Gravity.CENTER);
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaleTextSize(12f));
                    // The current source is drawn in blue only on a reference match. For 3 sources
                    // the children are row, divider, row, divider, row.
                    itemView.setTextColor(info == view.currentEpisodes ? 0xFF2828FF : Color.WHITE);
                    itemView.setText(info.source);
                    itemView.setOnClickListener(new EpisodeSelectListener(view, info));
                    view.listContainer.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40.0F)));
                    // divider between entries, none after the last one
                    if (i != size - 1) {
                        View divider = new View(view.getContext());
                        divider.setBackgroundColor(0xFF333333);
                        view.listContainer.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(0.5F)));
                    }
                }
            }
        }
    }

    /**
     * Clears the rows, hides the dropdown and removes the outside-tap listener.
     * setClickable(false) is needed because setOnClickListener made this view clickable, and
     * setting a null listener does not undo that.
     */
    public void hide() {
        listContainer.removeAllViews();
        scrollView.setVisibility(View.GONE);
        setOnClickListener(null);
        setClickable(false);
    }

    /**
     * info must not be null, since its source is read at once for the label.
     */
    public void setCurEpisodes(EpisodesInfo info) {
        currentEpisodes = info;
        sourceView.setText(info.source);
    }

    public void setEpisodesChangeCallback(ValueCallback<EpisodesInfo> callback) {
        episodesChangeCallback = callback;
    }

    public void setEpisodesInfoList(List<EpisodesInfo> list) {
        episodesList = list;
        // The label shows only for two or more sources; a null list or a single source hides it.
        sourceView.setVisibility(list != null && list.size() > 1 ? VISIBLE : GONE);
    }

}
