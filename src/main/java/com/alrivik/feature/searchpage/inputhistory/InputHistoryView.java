package com.alrivik.feature.searchpage.inputhistory;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import presenter.BasePresenter;

/**
 * The search page's input-history panel: a title bar (edit, clear, fold) above the history tags.
 * User actions go to the presenter; the page is told through the Callback it attaches.
 */
public class InputHistoryView extends FrameLayout implements InputHistoryPanel {

    /**
     * Attached by the search page; holds what it needs to lay the panel out.
     */
    public interface Callback {
    }

    TagViewCallback presenter;
    private final QkEvoInputHistoryTitle titleView;
    private final LinearLayout tagContainer;
    private Callback callback;
    private boolean duringEnterAnimation;

    public InputHistoryView(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new QkEvoInputHistoryTitle(context);
        titleView.setListener(new InputHistoryViewTitleAdapter(this));
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tagContainer = new LinearLayout(context);
        tagContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(tagContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view the presenter anchors edit-mode exits to: the title bar.
     */
    public static View getAnchorView(InputHistoryView view) {
        return view.titleView;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (TagViewCallback) presenter;
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View child = tagContainer.getChildAt(i);
            if (child instanceof QkEvoInputHistoryTagView) {
                ((QkEvoInputHistoryTagView) child).setCallback(this.presenter);
            }
        }
    }

    /**
     * Shows one tag per history entry (its query), newest first as given; the panel hides when
     * there is none.
     */
    public void setTags(java.util.List<InputHistoryTagBean> tags) {
        tagContainer.removeAllViews();
        for (InputHistoryTagBean bean : tags) {
            if (bean.getHistoryItem() == null) {
                continue;
            }
            QkEvoInputHistoryTagView tagView = new QkEvoInputHistoryTagView(getContext());
            tagView.setTagBean(bean);
            tagView.setText(bean.getHistoryItem().getQuery());
            tagView.setCallback(presenter);
            tagContainer.addView(tagView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setVisibility(tagContainer.getChildCount() == 0 ? GONE : VISIBLE);
    }

    public void setInputHistoryListener(Callback callback) {
        this.callback = callback;
    }

    public void setDuringEnterAnimation(boolean during) {
        this.duringEnterAnimation = during;
    }

    public boolean isDuringEnterAnimation() {
        return duringEnterAnimation;
    }

    @Override
    public void setListFold(boolean fold) {
        if (titleView.isListFold() != fold) {
            titleView.setListFold(fold);
        }
        tagContainer.setVisibility(fold ? GONE : VISIBLE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE && isShown();
    }

    @Override
    public boolean isDeleteBtnShowing() {
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View child = tagContainer.getChildAt(i);
            if (child instanceof QkEvoInputHistoryTagView && ((QkEvoInputHistoryTagView) child).isEditing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves edit mode on every tag and the title.
     */
    public void reset() {
        titleView.setEditMode(false);
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View child = tagContainer.getChildAt(i);
            if (child instanceof QkEvoInputHistoryTagView) {
                ((QkEvoInputHistoryTagView) child).resetState(true);
            }
        }
    }

    public void onThemeChanged() {
        titleView.onThemeChanged();
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View child = tagContainer.getChildAt(i);
            if (child instanceof QkEvoInputHistoryTagView) {
                ((QkEvoInputHistoryTagView) child).onThemeChanged();
            }
        }
    }
}
