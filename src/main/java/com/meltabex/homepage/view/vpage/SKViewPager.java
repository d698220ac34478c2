package com.meltabex.homepage.view.vpage;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The home window's page holder: one full-size page per bottom-bar tab, built by the provider the
 * first time its tab is selected and kept afterwards. Only the selected page is visible; with
 * animation on, a newly shown page fades in.
 */
public class SKViewPager extends FrameLayout {

    /** Supplies the pages: how many there are and the view of each position. */
    public interface ViewProvider {
        int getPageCount();

        View createPageView(int position);
    }

    private static final long FADE_DURATION = 150L;

    private final SparseArray<View> pages = new SparseArray<>();
    private ViewProvider viewProvider;
    private boolean animated;
    private int currentPosition = -1;

    public SKViewPager(@NonNull Context context) {
        super(context);
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setViewProvider(ViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    /** The first page (the home page), or null before it has been built. */
    @Nullable
    public View getFirstView() {
        return pages.get(0);
    }

    /** Shows the page at position (building it on first use) and hides the others. */
    public void selectPage(int position) {
        if (viewProvider == null || position < 0 || position >= viewProvider.getPageCount()
                || position == currentPosition) {
            return;
        }
        View page = pages.get(position);
        if (page == null) {
            page = viewProvider.createPageView(position);
            if (page == null) {
                return;
            }
            pages.put(position, page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < pages.size(); i++) {
            View other = pages.valueAt(i);
            if (other != page) {
                other.animate().cancel();
                other.setVisibility(GONE);
            }
        }
        page.setVisibility(VISIBLE);
        if (animated && currentPosition != -1) {
            page.setAlpha(0f);
            page.animate().alpha(1f).setDuration(FADE_DURATION).start();
        } else {
            page.setAlpha(1f);
        }
        currentPosition = position;
    }
}
