/*
 * Holds a search editor pinned to the bottom of a full-size constraint container, all wrapped in a
 * frame layout. Every constructor creates the container and editor before initView lays them out.
 * activateSearch readies the editor for a fresh query, and getSearchBar exposes the editor so
 * callers can wire it up.
 */
package com.alrivik.simple.page;

import presenter.BasePresenter;
import presenter.PresenterAware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alrivik.simple.view.SimpleSearchEditor;

public class SimpleSearchPage extends FrameLayout implements PresenterAware {

    private ConstraintLayout container;
    private SimpleSearchEditor searchBar;

    public SimpleSearchPage(@NonNull Context context) {
        super(context);
        container = new ConstraintLayout(getContext());
        searchBar = new SimpleSearchEditor(getContext());
        initView();
    }

    public SimpleSearchPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        container = new ConstraintLayout(getContext());
        searchBar = new SimpleSearchEditor(getContext());
        initView();
    }

    public SimpleSearchPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new ConstraintLayout(getContext());
        searchBar = new SimpleSearchEditor(getContext());
        initView();
    }

    public SimpleSearchPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        container = new ConstraintLayout(getContext());
        searchBar = new SimpleSearchEditor(getContext());
        initView();
    }

    /**
     * Needs container and searchBar already created, which is why each constructor assigns both
     * before calling it.
     */
    private void initView() {
        // Being clickable makes the page consume taps on its empty area instead of letting them
        // reach views underneath.
        setClickable(true);
        searchBar.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.addView(searchBar, lp);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloned after the editor is added so the set knows its id. Only the bottom edge is
        // constrained, so the editor sits at the container's bottom and spans its width through
        // MATCH_PARENT.
        constraintSet.clone(container);
        constraintSet.connect(searchBar.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.applyTo(container);

    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    /**
     * Order matters: focus moves to the editor, earlier text is cleared, then the input itself is
     * focused, so each activation starts from an empty field.
     */
    public void activateSearch() {
        searchBar.requestFocus();
        searchBar.clearText();
        searchBar.focusInput();
    }

    public SimpleSearchEditor getSearchBar() {
        return searchBar;
    }
}
