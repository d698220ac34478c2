/*
 * Click listener that asks its banner to dismiss the expanded view whenever the view it is set on
 * is clicked.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
    final PageTranslateBanner banner;

    BannerClickListener(PageTranslateBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        banner.dismissExpandedView();
    }
}
