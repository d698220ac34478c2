/*
 * Hosts the template adapter in a horizontal RecyclerView with fading edges and a thin divider
 * along the bottom. Exposure reports are scheduled after new data, after becoming visible, and
 * when scrolling stops. Each report runs only while this view and its parent are visible and the
 * page's observer flag is set, and each templateId is reported once until the widget is hidden.
 * The widget also makes at most one icon animate, the first one fully in view, and re-picks it
 * after each image load and each scroll stop.
 */
package com.talvovex.wellevex.tab.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.base.FadingEdgeLayout;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.AnimatableImageView;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import action.ActionHandler;
import app.sysinfo.DimenUtil;

public class WelleVexTemplateWidget extends FadingEdgeLayout {
    private ActionHandler pageContext;
    private String source;
    private RecyclerView recyclerView;
    private WelleVexTemplateAdapter adapter;
    /**
     * templateIds already reported as exposed. Every stored value is true, and the map is cleared
     * when the widget is hidden so the next showing reports again.
     */
    private Map<String, Boolean> exposedIds = new HashMap<>();

    public WelleVexTemplateWidget(@NonNull Context context, ActionHandler pageContext, String source) {
        super(context);
        this.pageContext = pageContext;
        this.source = source;
        setFadingEdges(false, true, false, true);
        setFadingEdgeLengths(0, DimenUtil.dp(5), 0, DimenUtil.dp(5));

        recyclerView = new RecyclerView(getContext());
        // This 12dp top and bottom padding is part of getDefaultHeight.
        recyclerView.setPadding(0, DimenUtil.dp(12), 0, DimenUtil.dp(12));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(recyclerView, layoutParams);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // A WidgetAdapter is used so that finished image loads in the adapter can reach this
        // widget to refresh animations.
        adapter = new WidgetAdapter(this, this.pageContext, this.source);
        recyclerView.setAdapter(adapter);

        View sflView = new View(getContext());
        // A 0.5dp bottom line in the "Line" color separates the strip from content below.
        sflView.setBackgroundColor(ResourceUtil.getColor("Line"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(0.5f));
        params.gravity = Gravity.BOTTOM;
        addView(sflView, params);

        recyclerView.addOnScrollListener(new WidgetScrollListener(this));
    }

    public void scheduleExposureReport(long delaying) {
        // Nothing is scheduled when there is no ViewGroup parent, when this view or its parent is
        // invisible or fully transparent, or when the page's observer flag is unset. The
        // conditions are checked only when scheduling, not again when the runnable runs.
        View recyclerParent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        if (recyclerParent != null && recyclerParent.getAlpha() != 0 && recyclerParent.getVisibility() == View.VISIBLE
                && getAlpha() != 0 && getVisibility() == View.VISIBLE && WelleVexHelper.isObserverFlagSet(pageContext)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportExposure(WelleVexTemplateWidget.this);
                }
            }, delaying);
        }
    }

    /**
     * Becoming visible schedules a report after 100 ms. Becoming gone clears the memory, so every
     * template counts as new on the next showing.
     */
    public void onVisibilityChanged(boolean notGone) {
        if (notGone) {
            scheduleExposureReport(100);
        } else {
            exposedIds.clear();
        }
    }

    static void reportExposure(WelleVexTemplateWidget widget) {
        RecyclerView.LayoutManager layoutManager = widget.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            for (int p = 0; p < layoutManager.getChildCount(); p++) {
                View childView = layoutManager.getChildAt(p);
                int position = widget.recyclerView.getChildAdapterPosition(childView);
                // Children without an adapter position, such as ones being removed, are skipped.
                if (position == RecyclerView.NO_POSITION) continue;

                int offset = DimenUtil.dp(10);
                // A card counts as visible when more than 10dp of it is inside the list. With a
                // 1000 px list, a 300 px card and a 30 px offset, its left edge must be above -270
                // and below 970.
                boolean visible = widget.recyclerView.getMeasuredWidth() > 0 && childView != null && childView.isShown() && childView.getMeasuredWidth() > 0 &&
                        childView.getLeft() > (-childView.getMeasuredWidth() + offset) && childView.getLeft() < widget.recyclerView.getMeasuredWidth() - offset;
                if (!visible) continue;

                MellaZoTemplateData data = widget.adapter.getItem(position);
                if (data == null) continue;

                Boolean exposed = true;
                // equals is null-safe, so an id never seen before (null in the map) is reported
                // and then marked.
                if (!exposed.equals(widget.exposedIds.get(data.templateId))) {
                    WelleVexStatKt.reportTemplateExpose(widget.source, WelleVexHelper.queryPanelData(widget.pageContext), data.templateId, "", null);
                    widget.exposedIds.put(data.templateId, exposed);
                }
            }
        }
    }

    /**
     * Starts animation on at most one icon, the first fully visible animatable one, and stops
     * every other icon; if none qualifies, all stop.
     */
    static void refreshAnimatables(WelleVexTemplateWidget widget) {
        AnimatableImageView first = widget.getFirstWholeVisibleAnimatable();
        for (int i = 0; i < widget.recyclerView.getChildCount(); i++) {
            View child = widget.recyclerView.getChildAt(i);
            View childIconView = child.findViewById(R.id.icon_imageView);
            if (childIconView instanceof AnimatableImageView) {
                ((AnimatableImageView) childIconView).setAnimating(childIconView == first);
            }
        }
    }

    private AnimatableImageView getFirstWholeVisibleAnimatable() {
        Rect rect = new Rect();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            View childIconView = child.findViewById(R.id.icon_imageView);
            if (!(childIconView instanceof AnimatableImageView)) continue;

            // The icon's visible rectangle must be as wide as the icon itself, so an icon clipped
            // on either side is passed over.
            if (((AnimatableImageView) childIconView).isAnimatable() && childIconView.isShown() &&
                    childIconView.getGlobalVisibleRect(rect) && rect.width() >= childIconView.getWidth()) {
                return (AnimatableImageView) childIconView;
            }
        }
        return null;
    }

    public WelleVexTemplateAdapter getAdapter() {
        return adapter;
    }

    public int getDefaultHeight() {
        // Widget padding plus the list's 24dp of vertical padding plus the fixed card height.
        return getPaddingTop() + getPaddingBottom() + recyclerView.getPaddingTop() + recyclerView.getPaddingBottom() + adapter.getItemHeight();
    }

    public void setData(List<? extends MellaZoTemplateData> list) {
        // Copies the list so later changes by the caller do not affect the adapter; null becomes
        // an empty list.
        ArrayList<MellaZoTemplateData> items = list != null ? new ArrayList<>(list) : new ArrayList<>();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // The 500 ms delay lets the new cards lay out before visibility is measured.
        scheduleExposureReport(500);
    }

    public void setSelectChangeListener(WelleVexTemplateAdapter.SelectChangeListener listener) {
        adapter.setSelectChangeListener(listener);
    }
}
