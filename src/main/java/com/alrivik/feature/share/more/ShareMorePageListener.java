/*
 * Keeps the page-indicator dots in step with the pager. When a page is selected, every dot is
 * recolored: the selected one gets the full icon color, and the rest get the same color at 10%
 * alpha.
 */
package com.alrivik.feature.share.more;

import android.graphics.drawable.ColorDrawable;

import androidx.viewpager.widget.ViewPager;

import com.alrivik.ui.resource.ResourceUtil;

class ShareMorePageListener extends ViewPager.SimpleOnPageChangeListener {

    final ShareMoreView shareView;

    ShareMorePageListener(ShareMoreView view) {
        shareView = view;
    }

    @Override
    public void onPageSelected(int position) {
        // Loops over pageCount, which equals the length of the dots array created in the view's
        // constructor. Indexing dots by page number is therefore in range.
        for (int i = 0; i < shareView.getPageCount(); i++) {
            if (i == position) {
                shareView.getDots()[i].setImageDrawable(new ColorDrawable(ResourceUtil.getColor("default_iconcolor")));
            } else {
                shareView.getDots()[i].setImageDrawable(new ColorDrawable(ResourceUtil.getColorWithAlpha("default_iconcolor", 0.1f)));
            }
        }
    }
}
