/*
 * Shows the scholarship AI tool entry: the base view's title and description plus a row of three
 * selector items for range, duration and library, with a spacer below. initViews builds the row
 * and routes item clicks to onClick, which hands the tapped item to the presenter's matching
 * selector method. prepareForShow fills the texts and hides the row and spacer unless AI search is
 * on and filters exist. The public reset and setter methods change item titles and selection
 * afterwards, each checking for null so a call before initViews does nothing.
 */
package com.alrivik.feature.searchpage.galvovik;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.ai.view.BaseAiSimpleView;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.GalvoVikManager;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.ui.resource.ResourceUtil;

import search.aitool.AiToolHelper;

import galvovik.popup.ScholarshipActionListener;

import app.sysinfo.DimenUtil;

public class QkEvoScholarshipView extends BaseAiSimpleView {

    private LinearLayout optionsContainer;
    private ScholarSelectItem rangeView;
    private ScholarSelectItem durationView;
    private ScholarSelectItem libraryView;

    private Space spacer;

    /**
     * Row height of 32dp, converted to pixels once when the class loads.
     */
    private static final int ITEM_HEIGHT = DimenUtil.dpToPxI(32);

    public QkEvoScholarshipView(Context context) {
        super(context);
    }

    @Override
    protected boolean isShowSuppressed() {
        return !GalvoVikManager.getInstance().isFuncSwitchOn();
    }

    @Override
    protected void initViews() {
        // Base setup runs first; container, titleView and descriptionView used here and in
        // prepareForShow are not declared in this class and come from the base view.
        super.initViews();
        optionsContainer = new LinearLayout(getContext());
        optionsContainer.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(optionsContainer);

        // Each item gets its own LayoutParams: a 16dp left margin for the first item, 8dp between
        // the others.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ITEM_HEIGHT);
        int marginLeft = DimenUtil.dpToPxI(16);
        layoutParams.leftMargin = marginLeft;
        rangeView = new ScholarSelectItem(getContext());
        optionsContainer.addView(rangeView, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ITEM_HEIGHT);
        layoutParams.leftMargin = DimenUtil.dpToPxI(8);
        durationView = new ScholarSelectItem(getContext());
        optionsContainer.addView(durationView, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ITEM_HEIGHT);
        layoutParams.leftMargin = DimenUtil.dpToPxI(8);
        libraryView = new ScholarSelectItem(getContext());
        optionsContainer.addView(libraryView, layoutParams);

        spacer = new Space(getContext());
        // A 16dp spacer sits below the row; its visibility always follows the row's in
        // prepareForShow.
        container.addView(spacer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(16)));

        // Item clicks go to this view's onClick; any other view falls through to the base handler
        // there.
        rangeView.setOnClickListener(this);
        durationView.setOnClickListener(this);
        libraryView.setOnClickListener(this);
    }

    @Override
    public QkEvoSearchAiConfig getAiConfig() {
        return QkEvoSearchAiConfig.AI_SCHOLARSHIP;
    }

    @Override
    public String getToolId() {
        return getAiConfig().getKey();
    }

    @Override
    protected void prepareForShow() {
        // The row and spacer show only when both AI search and search filters are available, and
        // collapse with GONE otherwise.
        if (SgiSearchUrlHelper.isAiSearchEnabled() && GalvoVikManager.getInstance().hasSearchFilters()) {
            optionsContainer.setVisibility(View.VISIBLE);
            spacer.setVisibility(View.VISIBLE);
        } else {
            optionsContainer.setVisibility(View.GONE);
            spacer.setVisibility(View.GONE);
        }
        titleView.setText(AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_SCHOLARSHIP));
        descriptionView.setText(GalvoVikManager.getInstance().getSubtitle());

        // Titles go back to the default strings on every show, overwriting any title set through
        // the setters.
        rangeView.setTitle(ResourceUtil.getString(R.string.search_page_scholarship_range));
        durationView.setTitle(ResourceUtil.getString(R.string.search_page_scholarship_duration));
        libraryView.setTitle(ResourceUtil.getString(R.string.search_page_scholarship_library));
    }

    /**
     * Clears both the already-selected flag and the selected state on all three items.
     */
    public void resetSelection() {
        if (libraryView != null) {
            libraryView.setAlreadySelected(false);
            libraryView.setSelect(false);
        }
        if (rangeView != null) {
            rangeView.setAlreadySelected(false);
            rangeView.setSelect(false);
        }
        if (durationView != null) {
            durationView.setAlreadySelected(false);
            durationView.setSelect(false);
        }

    }

    public void clearLibrarySelection() {
        if (libraryView != null) {
            libraryView.setAlreadySelected(false);
            libraryView.setSelect(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The presenter must implement ScholarshipActionListener or these casts throw
        // ClassCastException; the tapped item itself is passed along.
        if (v == rangeView) {
            ((ScholarshipActionListener)getPresenter()).showRangeSelector(rangeView);
        } else if (v == durationView) {
            ((ScholarshipActionListener)getPresenter()).showDurationSelector(durationView);
        } else if (v == libraryView) {
            ((ScholarshipActionListener)getPresenter()).showLibrarySelector(libraryView);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Items are not re-created on a theme change, so each is refreshed explicitly after the
        // base view.
        if (rangeView != null) {
            rangeView.onThemeChanged();
        }
        if (libraryView != null) {
            libraryView.onThemeChanged();
        }
        if (durationView != null) {
            durationView.onThemeChanged();
        }
    }

    public void setLibraryViewTitle(String title) {
        if (libraryView != null) {
            libraryView.setTitle(title);
        }
    }

    public void setRangeViewTitle(String title) {
        if (rangeView != null) {
            rangeView.setTitle(title);
        }
    }

    /**
     * Only the range item has this combined update; isSend is forwarded unchanged.
     */
    public void setRangeViewsAlreadySelectedAndUpdateUI(boolean isSend) {
        if (rangeView != null) {
            rangeView.setAlreadySelectedAndUpdateUI(isSend);
        }
    }
}
