/*
 * Lays out the language picker panel: a title centered at the top and a three-column grid below
 * it, filled by a LangListAdapter. The title switches between two strings depending on whether a
 * source or a target click event arrived, and the grid's items are replaced whenever the view
 * model posts a non-empty language list. Layout values, the adapter and the background come from
 * protected hooks the constructor calls, so a subclass restyles the panel by overriding them.
 */
package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * 语言列表对话框
 */
public class LangGridView extends FrameLayout {
    private GridView gridView;
    private LangListAdapter adapter;
    protected TextView titleView;
    private LangViewModel viewModel;

    public LangGridView(@NonNull Context context, LangViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;

        titleView = new TextView(context);
        // setTextSize with one argument uses scaled pixels.
        titleView.setTextSize(12);
        titleView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        setTitleParam(titleParams);
        titleView.setText(ResourceUtil.getString(R.string.LangGridView_af78b770));
        addView(titleView, titleParams);

        gridView = new GridView(context);
        configureGrid(gridView);
        FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        setGridMargins(gridParams);
        // Created through a hook so a subclass can supply an adapter that styles the selected
        // item.
        adapter = createAdapter(this.viewModel);
        gridView.setAdapter(adapter);
        addView(gridView, gridParams);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.viewModel.getSourceClickEvent().observeEvent(o -> {
            if (o != null) {
                titleView.setText(ResourceUtil.getString(R.string.LangGridView_e0c878e7));
            }
        });
        this.viewModel.getTargetClickEvent().observeEvent(o -> {
            if (o != null) {
                titleView.setText(ResourceUtil.getString(R.string.LangGridView_f4cb7ce5));
            }
        });
        // A null or empty list is ignored, so the grid keeps its previous items; this also skips
        // the view model's initial empty list.
        this.viewModel.getLangList().observeForever(list -> {
            if (list != null && !list.isEmpty()) {
                adapter.setLangs(list);
            }
        });

        applyBackground();
    }

    /**
     * Called from the constructor, so an override runs before any fields of the subclass are set.
     */
    protected LangListAdapter createAdapter(LangViewModel viewModel) {
        return new LangListAdapter(viewModel);
    }

    protected void setGridMargins(FrameLayout.LayoutParams layoutParams) {
        int density = ResourceUtil.screenDensity;
        // The 60 dp top margin leaves room for the title, which sits 28 dp from the top as set in
        // setTitleParam.
        layoutParams.topMargin = DimenUtil.toPx(60);
        layoutParams.leftMargin = DimenUtil.toPx(20);
        layoutParams.rightMargin = DimenUtil.toPx(20);
        layoutParams.bottomMargin = DimenUtil.toPx(20);
    }

    protected void configureGrid(GridView gridView) {
        gridView.setNumColumns(3);
        int density = ResourceUtil.screenDensity;
        gridView.setHorizontalSpacing(DimenUtil.toPx(8));
        gridView.setVerticalSpacing(DimenUtil.toPx(8));
    }

    protected void applyBackground() {
        setBackgroundColor(ColorUtil.withAlpha(0.85f, 0));
    }

    protected void setTitleParam(FrameLayout.LayoutParams titleParams) {
        int density = ResourceUtil.screenDensity;
        titleParams.topMargin = DimenUtil.toPx(28);
    }
}
