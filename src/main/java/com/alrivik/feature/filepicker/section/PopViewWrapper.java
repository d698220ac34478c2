/*
 * A FrameLayout that serves as pop-view content holding no web view. Its one working job is
 * answering checkTouchTarget with how far its grid has scrolled, read from the recycler view
 * handed in through setRecyclerView. The web-view methods return fixed values.
 */
package com.alrivik.feature.filepicker.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.PopViewContent;

public class PopViewWrapper extends FrameLayout implements PopViewContent {
    private RecyclerView recyclerView;

    public PopViewWrapper(@NonNull Context context) {
        super(context);
    }

    public PopViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getJSDispatcherID() {
        return 0;
    }

    @NonNull
    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return null;
    }

    @Override
    public boolean isWebViewReady() {
        return true;
    }

    @Override
    public void onDragStarted() {

    }

    /**
     * Holds no web view; the recycler view belongs to the picker window, so nothing is released here.
     */
    @Override
    public void destroy() {
    }

    /**
     * Needs a GridLayoutManager. When item 0 is the first visible item, the result is the top
     * padding plus item 0's top margin minus its decorated top. For example, with 0 padding, 0
     * margin and a decorated top of -120, the result is 120. When item 0 is not the first visible
     * item, including an empty list where the first position is -1, the result is 1.
     */
    public int getRecyclerScrollY() {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int top = getPaddingTop();
        int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition == 0 && firstVisibleItemPosition < gridLayoutManager.getItemCount()) {
            View firstView = gridLayoutManager.findViewByPosition(firstVisibleItemPosition);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) firstView.getLayoutParams();
            top = top + params.topMargin - gridLayoutManager.getDecoratedTop(firstView);
        } else {
            top = 1;
        }
        return top;
    }

    @Override
    public int checkTouchTarget(MotionEvent event) {
        // Without a recycler view set, this reports 0.
        if (recyclerView != null) {
            return getRecyclerScrollY();
        }
        return 0;
    }
}
