/*
 * A search bar view that inflates its own layout, styles it from theme resources and hands user
 * actions to a presenter. Touches on the text field and clicks on the clear and cancel buttons all
 * go to the presenter set through setPresenter. onClick and onTouch use that presenter without a
 * null check, so it must be set before the user can interact with the bar. onConfigurationChanged
 * and exitSearch check for null and do nothing until a presenter is attached.
 */
package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import bookmark.searchbar.SearchBarPresenter;

import presenter.BasePresenter;

public class BkSearchBar extends BkSearchBarContract.View implements View.OnClickListener, View.OnTouchListener {
    private FrameLayout container;
    private EditText editText;
    private TextView emptyTip;
    private ImageView clearBtn;
    private TextView cancelBtn;
    /**
     * Null until setPresenter runs, since the constructor never assigns it.
     */
    private SearchBarPresenter searchBarPresenter;

    public BkSearchBar(@NonNull Context context) {
        super(context);
        // attachToRoot is true, so the inflated views become children of this bar and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.bk_search_bar, this, true);
        container = findViewById(R.id.bk_search_container);
        editText = findViewById(R.id.bk_search_edittext);
        emptyTip = findViewById(R.id.bk_search_empty_tip);
        clearBtn = findViewById(R.id.bk_search_clear_btn);
        cancelBtn = findViewById(R.id.bk_search_cancel);

        editText.setOnTouchListener(this);
        clearBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Applies the current theme once at construction; later theme switches call onThemeChanged
        // again from outside.
        onThemeChanged();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive before a presenter is attached, so the relayout is
        // skipped in that case.
        if (searchBarPresenter != null) {
            searchBarPresenter.refreshLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the two buttons; any other view is ignored.
        if (v == clearBtn) {
            searchBarPresenter.clearText();
        } else if (v == cancelBtn) {
            searchBarPresenter.cancelSearch();
        }
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onThemeChanged() {
        // Colors and drawables are looked up by resource name on each call, so calling this again
        // picks up a new theme's values.
        emptyTip.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        editText.setHintTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        editText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        editText.setBackgroundDrawable(ResourceUtil.getDrawable("bookmark_search_bar_bg.xml"));
        clearBtn.setImageDrawable(ResourceUtil.getDrawable("searchpage_search_bar_delete.svg"));
        cancelBtn.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    @Override
    public void setEmptyTipVisible(boolean visible) {
        emptyTip.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up action notifies the presenter, so one tap gives one notification even
        // though down and move events also arrive here.
        if (v == editText && event.getAction() == MotionEvent.ACTION_UP) {
            searchBarPresenter.onClickEdittext();
        }
        // Returning false leaves the event unconsumed, so the EditText still handles it itself
        // (focus, cursor, keyboard).
        return false;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException for any presenter that is not a SearchBarPresenter.
        searchBarPresenter = (SearchBarPresenter) presenter;
    }

    @Override
    public View getClearBtn() {
        return clearBtn;
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public void exitSearch() {
        // Does the same as pressing cancel, but is safe to call before a presenter is set.
        if (searchBarPresenter != null) {
            searchBarPresenter.cancelSearch();
        }
    }
}
