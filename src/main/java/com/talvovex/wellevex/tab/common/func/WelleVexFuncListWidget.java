/*
 * Wraps FuncAdapter in a horizontally scrolling RecyclerView with faded edges and reports which
 * chips are on screen. Reports go through reportVisibleDelayed, which posts reportVisibleItems
 * only while this widget and its parent are visible and not fully transparent and the page's
 * observer flag is set; data changes, showing, settling scrolls and becoming opaque all call it.
 * reportedKeys remembers which keys were already handled so each is reported once per showing, and
 * reportOnShow(false) forgets them.
 */
package com.talvovex.wellevex.tab.common.func;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.base.FadingEdgeLayout;
import app.sysinfo.DimenUtil;
import action.ActionHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelleVexFuncListWidget extends FadingEdgeLayout {
    private FuncAdapter adapter;
    private RecyclerView recycler;
    private ActionHandler page;
    private String source;
    private Map<String, Boolean> reportedKeys = new HashMap<>();

    public WelleVexFuncListWidget(@NonNull Context context, String source, ActionHandler page) {
        super(context);
        this.page = page;
        this.source = source;
        setFadeEdges(false, true, false, true);
        setFadeSizes(0, DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10));
        recycler = new RecyclerView(getContext());
        // Minimum height matches one chip so the strip keeps its height while empty.
        recycler.setMinimumHeight(WelleVexFuncItemView.itemHeight);
        addView(recycler, new FrameLayout.LayoutParams(-1, -2));
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FuncAdapter(this.source, this.page);
        recycler.setAdapter(adapter);
        this.recycler.addOnScrollListener(new FuncListScrollListener(this));
    }

    public void setData(List<FuncItemModel> list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        // The delay gives the new chips time to be laid out before their positions are read.
        reportVisibleDelayed(100);
    }

    public FuncAdapter getAdapter() {
        return adapter;
    }

    public int getDefaultHeight() {
        // Height of one chip plus this widget's own vertical padding.
        return adapter.getItemHeight() + getPaddingTop() + getPaddingBottom();
    }

    public void setSelectChangeListener(FuncAdapter.SelectChangeListener listener) {
        adapter.setSelectListener(listener);
    }

    public void clearSelection() {
        adapter.clearSelection();
    }

    public void reportVisibleDelayed(long delay) {
        ViewGroup parent = this.getParent() instanceof ViewGroup ? (ViewGroup) this.getParent() : null;

        // The gate is checked when posting, not when the runnable runs, so a widget hidden during
        // the delay still reports.
        if (parent != null && parent.getAlpha() != 0.0F && parent.getVisibility() == View.VISIBLE && this.getAlpha() != 0.0F && this.getVisibility() == View.VISIBLE && WelleVexHelper.isObserverFlagSet(this.page)) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportVisibleItems(WelleVexFuncListWidget.this);
                }
            }, delay);
        }
    }

    public void reportOnShow(boolean show) {
        if (show) {
            reportVisibleDelayed(100L);
        } else {
            // Hiding forgets reported keys, so the next showing reports the same chips again.
            reportedKeys.clear();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        // Only the step to fully opaque posts a report, and the gate still reads the old alpha
        // because super.setAlpha runs after it: going from 0.5 to 1 posts, going straight from 0
        // to 1 posts nothing.
        if (this.getAlpha() != 1.0F && alpha == 1.0F) {
            this.reportVisibleDelayed(10L);
        }

        super.setAlpha(alpha);
    }

    static void reportVisibleItems(WelleVexFuncListWidget widget) {
        RecyclerView.LayoutManager layoutManager = widget.recycler.getLayoutManager();
        if (layoutManager != null) {
            for (int i = 0; i < layoutManager.getChildCount(); ++i) {
                View child = layoutManager.getChildAt(i);
                int pos = widget.recycler.getChildAdapterPosition(child);
                // Children with no adapter position (-1) are skipped.
                if (pos != -1) {
                    int threshold = DimenUtil.dpToPx(10);
                    // A chip counts as visible when at least the threshold's width of it lies
                    // inside the recycler: for a 100px chip with a 30px threshold, a left edge at
                    // -80 fails and -60 passes, and likewise at the right edge.
                    boolean ifVisible = widget.recycler.getMeasuredWidth() > 0 && child != null && child.isShown() && child.getMeasuredWidth() > 0 && child.getLeft() > -child.getMeasuredWidth() + threshold && child.getLeft() < widget.recycler.getMeasuredWidth() - threshold;

                    if (ifVisible) {
                        FuncItemModel model = widget.adapter.getItem(pos);
                        // At most one report per key per showing; only the mellaZoModel key sends a
                        // stat, yet every key is marked.
                        if (model != null && !Boolean.TRUE.equals(widget.reportedKeys.get(model.key))) {
                            if ("mellaZoModel".equalsIgnoreCase(model.key)) {
                                WelleVexStatKt.reportModelExpose(WelleVexHelper.queryPanelData(widget.page), "quark");
                            }

                            widget.reportedKeys.put(model.key, true);
                        }
                    }
                }
            }

        }
    }
}
