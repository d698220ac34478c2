/*
 * Base LinearLayout for a history screen that switches between a list, an animated empty state and
 * a search "no results" tip. newEmptyView builds the empty state as a vertical container holding a
 * LottieEmptyView. showEmptyViewWithLottie first removes every child through clearView, while
 * showEmptyViewWithLottieWithoutClear keeps existing children and only hides the list. clearView
 * nulls mHistoryListView and mLottieEmptyView, and the show methods use those null checks to
 * decide whether to build a new empty view. On a theme change, updateEmptyViewSkin reapplies the
 * animation and text.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class BaseHistoryView extends LinearLayout {
    protected final WindowManager2 mWindowManager;
    protected final HistoryWindow mHistoryWindow;
    protected Context mContext;
    protected TextView mSearchEmptyTipView;
    protected LottieEmptyView mLottieEmptyView;
    protected LinearLayout mEmptyContainerView;
    protected HistoryListView mHistoryListView;
    protected boolean mCanEnterEditMode = true;
    /**
     * One MATCH_PARENT params instance, shared by the empty container and the Lottie view inside
     * it.
     */
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public BaseHistoryView(Context context, WindowManager2 windowManager, HistoryWindow historyWindow) {
        super(context);
        this.mContext = context;
        this.mWindowManager = windowManager;
        this.mHistoryWindow = historyWindow;
    }

    /**
     * Returns early while an empty view exists, so repeated calls do not rebuild it. Otherwise
     * every child, including the list, is removed before a new empty view is built.
     */
    protected void showEmptyViewWithLottie() {
        if (mLottieEmptyView != null) {
            return;
        }
        clearView();
        newEmptyView();
        if (mLottieEmptyView != null) {
            mLottieEmptyView.setVisibility(View.VISIBLE);
        }

        if (mHistoryListView != null) {
            mHistoryListView = null;
        }
    }

    protected void newEmptyView() {
        if (mLottieEmptyView != null && mLottieEmptyView.getParent() != null) {
            this.removeView(mLottieEmptyView);
        }

        // Each call adds a new container at the end of this layout. updateEmptyViewSkin then gives
        // the new Lottie view its size, animation and text.
        mEmptyContainerView = new LinearLayout(getContext());
        mEmptyContainerView.setOrientation(LinearLayout.VERTICAL);
        addView(mEmptyContainerView, lp);

        mLottieEmptyView = new LottieEmptyView(getContext());
        mEmptyContainerView.addView(mLottieEmptyView, lp);

        updateEmptyViewSkin();
    }

    /**
     * Unlike showEmptyViewWithLottie, this leaves other children in place and hides the list with
     * GONE instead of removing it.
     */
    protected void showEmptyViewWithLottieWithoutClear() {
        if (mLottieEmptyView == null) {
            newEmptyView();
        }
        if (mLottieEmptyView != null) {
            // The container is non-null here because newEmptyView creates it together with the
            // Lottie view. Showing it undoes an earlier hideLottieEmptyView.
            mEmptyContainerView.setVisibility(View.VISIBLE);
            mLottieEmptyView.setVisibility(View.VISIBLE);
        }

        if (mHistoryListView != null) {
            mHistoryListView.setVisibility(View.GONE);
        }
    }

    public void hideLottieEmptyView() {
        if (mEmptyContainerView != null) {
            mEmptyContainerView.setVisibility(View.GONE);
        }
    }

    public void onLoginStatusChange(boolean isLogin) {

    }

    public void onThemeChange() {
        updateEmptyViewSkin();
    }

    /**
     * Does nothing until an empty view exists. Day and night use the same JSON and differ only in
     * image folder, so a theme change swaps only the images. The dimensions are truncated to int.
     */
    protected void updateEmptyViewSkin() {
        if (mLottieEmptyView != null) {
            int width = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int height = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);

            String dayJson = "lottie/empty_list_page/data_history.json";
            String dayImageFolder = "lottie/empty_list_page/day/images";
            String nightJson = "lottie/empty_list_page/data_history.json";
            String nightImageFolder = "lottie/empty_list_page/night/images";

            mLottieEmptyView.setAnimation(dayJson, dayImageFolder, nightJson, nightImageFolder, width, height);
            mLottieEmptyView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_history_empty));
        }
    }

    /**
     * The tip view is created once and reused. It is detached from any current parent before
     * addView, because a view can have only one parent.
     */
    public void showEmptyViewInSearch() {
        if (mSearchEmptyTipView == null) {
            mSearchEmptyTipView = new TextView(getContext());
            // The 16dp size is converted to pixels and set with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            int textSize = DimenUtil.dp(16.0F);
            mSearchEmptyTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mSearchEmptyTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            mSearchEmptyTipView.setText(ResourceUtil.getString(R.string.bk_search_bar_empty_tip));
            mSearchEmptyTipView.setGravity(Gravity.CENTER);
        }
        if (mHistoryListView != null) {
            mHistoryListView.setVisibility(View.GONE);
        }
        if (mSearchEmptyTipView.getParent() != null) {
            ((ViewGroup) mSearchEmptyTipView.getParent()).removeView(mSearchEmptyTipView);
        }
        // Appended at the end of this layout, 40dp tall with a 40dp top margin.
        int height = DimenUtil.dp(40.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.topMargin = DimenUtil.dp(40.0F);
        addView(mSearchEmptyTipView, lp);
    }

    /**
     * Only detaches the tip; the instance is kept for the next showEmptyViewInSearch.
     */
    public void hideEmptyViewInSearch() {
        if (mSearchEmptyTipView != null) {
            if (mSearchEmptyTipView.getParent() != null) {
                ((ViewGroup) mSearchEmptyTipView.getParent()).removeView(mSearchEmptyTipView);
            }
        }
    }

    /**
     * The flag is only stored here and read back by isCanEnterEditMode. It defaults to true.
     */
    public void setCanEnterEditMode(boolean canEnterEditMode) {
        mCanEnterEditMode = canEnterEditMode;
    }

    public boolean isCanEnterEditMode() {
        return mCanEnterEditMode;
    }

    /**
     * Also removes the search tip and the empty container, but their references are kept, so the
     * tip can be reattached later.
     */
    public void clearView() {
        removeAllViews();

        mHistoryListView = null;
        mLottieEmptyView = null;
    }
}
