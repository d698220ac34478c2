package com.alrivik.feature.searchpage.associate;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import presenter.BasePresenter;

/**
 * The associate panel of the search page: a title, the associate list and a feedback entry
 * under it.
 */
public class SearchAssociateWrapperView extends LinearLayout implements AssociateView {

    private final TextView associateTitle;
    private final SearchAssociateView associateList;
    private final TextView feedbackEntry;
    private BasePresenter presenter;

    public SearchAssociateWrapperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        associateTitle = new TextView(context);
        associateTitle.setGravity(Gravity.CENTER_VERTICAL);
        addView(associateTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        associateList = new SearchAssociateView(context);
        addView(associateList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        feedbackEntry = new TextView(context);
        feedbackEntry.setGravity(Gravity.CENTER);
        feedbackEntry.setVisibility(GONE);
        addView(feedbackEntry, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        onThemeChanged();
    }

    @Override
    public TextView getAssociateTitle() {
        return associateTitle;
    }

    @Override
    public SearchAssociateView getAssociateView() {
        return associateList;
    }

    @Override
    public void setListAdapter(BaseAdapter adapter) {
        associateList.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        associateList.setOnScrollListener(listener);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void showFeedbackEntry() {
        feedbackEntry.setVisibility(VISIBLE);
    }

    public void hideFeedbackEntry() {
        feedbackEntry.setVisibility(GONE);
    }

    /**
     * Makes the panel visible, fading it in over duration when animated.
     */
    public void showAssociate(boolean anim, long duration) {
        setVisibility(VISIBLE);
        if (anim) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(duration).start();
        } else {
            setAlpha(1f);
        }
    }

    /**
     * Empties the title and the list, and hides the feedback entry.
     */
    public void clearContent() {
        associateTitle.setText("");
        associateList.setAdapter(null);
        hideFeedbackEntry();
    }

    /**
     * Shows or hides the content (title and list) while the panel itself keeps its visibility.
     */
    public void setContentVisibility(int visibility) {
        associateTitle.setVisibility(visibility);
        associateList.setVisibility(visibility);
    }

    public void onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        associateTitle.setTextColor(ResourceUtil.getColor("Text_Grey2", 1.0F));
        feedbackEntry.setTextColor(ResourceUtil.getColor("Text_Grey2", 1.0F));
        if (presenter instanceof com.alrivik.ui.prodialog.ThemeChangeListener) {
            ((com.alrivik.ui.prodialog.ThemeChangeListener) presenter).onThemeChanged();
        }
    }
}
