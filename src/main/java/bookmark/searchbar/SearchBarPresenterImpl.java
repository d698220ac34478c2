/*
 * Drives a search bar whose container width animates between a collapsed and an expanded size, and
 * forwards its text changes to a Callback. The constructor registers this object as the view's
 * presenter and text watcher, then computes both widths from the screen width. Tapping the edit
 * box expands the bar. Cancelling clears the text, collapses the bar, hides the keyboard and
 * notifies the callback. The expanded flag is the shared state that animateWidth and refreshLayout
 * read to choose a width.
 */
package bookmark.searchbar;

import android.animation.ValueAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkRevocationManager;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar.BkSearchBarContract;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import app.context2.ScreenInfo;

/**
 * 搜索框M
 * <p>
 * 1.缩放动画
 * 2.文字变化接口
 */
public class SearchBarPresenterImpl implements SearchBarPresenter, TextWatcher {
    private BkSearchBarContract.View searchBarView;

    /**
     * Target state, set when an animation starts rather than when it ends; it starts false, so the
     * first collapse request does nothing.
     */
    private boolean expanded = false;
    private int collapsedWidth;
    private int expandedWidth;
    private ValueAnimator widthAnimator;

    public SearchBarPresenterImpl(BkSearchBarContract.View searchBarView) {
        this.searchBarView = searchBarView;
        searchBarView.setPresenter(this);
        searchBarView.getEditText().addTextChangedListener(this);
        computeWidths();
    }

    /**
     * The int cast applies to each dimension before the arithmetic. Example: width 1080, left
     * margin 30 and right max margin 150 give collapsed 1080 - 60 + 2 = 1022 and expanded 1080 -
     * 30 - 150 = 900. ScreenInfo is read on each call, so refreshLayout picks up the current
     * width.
     */
    private void computeWidths() {
        collapsedWidth = ScreenInfo.instance.widthPixels - (int) ResourceUtil.getDimen(R.dimen.bk_search_bar_margin_left) * 2 + 2;
        expandedWidth = ScreenInfo.instance.widthPixels - (int) ResourceUtil.getDimen(R.dimen.bk_search_bar_margin_left) - (int) ResourceUtil.getDimen((R.dimen.bk_search_bar_margin_right_max));
    }

    /**
     * Returns early when the bar is already in the requested state, so repeated requests during an
     * animation start nothing new. A running animator is cancelled first, so two animators never
     * write the same LayoutParams. The new animator starts from the measured width, so an
     * interrupted animation continues from where it stopped.
     */
    private void animateWidth(boolean toExpand) {
        if (expanded == toExpand) {
            return;
        }
        final int targetWidth;
        final int curWidth;
        if (widthAnimator != null) {
            widthAnimator.cancel();
        }
        View itemView = searchBarView.getContainer();
        if (toExpand) {
            targetWidth = expandedWidth;
            curWidth = itemView.getMeasuredWidth();
            expanded = true;
        } else { //collapse
            targetWidth = collapsedWidth;
            curWidth = itemView.getMeasuredWidth();
            expanded = false;
        }
        // The same LayoutParams object is changed on every frame and set again, which makes the
        // view lay itself out at the new width.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        widthAnimator = ValueAnimator.ofInt(curWidth, targetWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                layoutParams.width = animatedValue;
                itemView.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.setDuration(300);
        widthAnimator.start();
    }

    /**
     * Optional; every call site checks for null, so events that happen before setListener are not
     * reported.
     */
    private Callback listener;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void cancelSearch() {
        // Clearing fires onTextChanged first, which reports the empty text to the listener and
        // hides the clear button before onClickCancle arrives.
        searchBarView.getEditText().setText("");
        animateWidth(false);

        SystemUtil.hideSoftKeyboard(searchBarView.getContext(), searchBarView.getEditText());
        if (listener != null) {
            listener.onClickCancle();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public String getText3() {
        return searchBarView.getEditText().getText().toString();
    }

    /**
     * Unlike cancelSearch, this leaves the width and keyboard as they are; the listener still
     * hears the empty text through onTextChanged.
     */
    public void clearText() {
        searchBarView.getEditText().setText("");
    }

    /**
     * Null or empty text is ignored, so this cannot clear the box; otherwise the caret moves to
     * the end of the new text.
     */
    public void setText3(final String text) {
        if(TextUtils.isEmpty(text)){
            return;
        }
        searchBarView.getEditText().setText(text);
        searchBarView.getEditText().setSelection(text.length());
    }

    /**
     * Dismisses the BookmarkRevocationManager singleton first, then expands the bar and notifies
     * the listener.
     */
    public void onClickEdittext() {
        BookmarkRevocationManager.getInstance().dismiss();
        animateWidth(true);
        if (listener != null) {
            listener.onClickEdittext();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The listener hears each change before the clear button updates; the button is visible
        // only while the box holds text.
        if (listener != null) {
            listener.onTextChanged(s);
        }
        if (TextUtils.isEmpty(s)) {
            searchBarView.getClearBtn().setVisibility(View.GONE);
        } else {
            searchBarView.getClearBtn().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the container to the width for the current expanded state without animating, and
     * returns quietly if the view or container is missing. Any running animation is cancelled
     * first so it cannot overwrite that width later, and the widths are recomputed from the
     * current screen width.
     */
    @Override
    public void refreshLayout() {
        if (searchBarView == null) {
            return;
        }
        View itemView = searchBarView.getContainer();
        if (itemView == null) {
            return;
        }
        if (widthAnimator != null) {
            widthAnimator.cancel();
        }
        computeWidths();
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = (expanded ? expandedWidth : collapsedWidth);
        itemView.setLayoutParams(layoutParams);

    }

    /**
     * Receives every text change, the cancel action and taps on the edit box.
     */
    public interface Callback {
        void onTextChanged(CharSequence s);

        void onClickCancle();

        void onClickEdittext();
    }
}
