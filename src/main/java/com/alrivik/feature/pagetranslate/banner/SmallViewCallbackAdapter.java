/*
 * Carries the banner for SmallView, whose onClick casts its callback to this type.
 */
package com.alrivik.feature.pagetranslate.banner;

class SmallViewCallbackAdapter implements SmallView.SmallViewCallback {
    final PageTranslateBanner banner;

    SmallViewCallbackAdapter(PageTranslateBanner banner) {
        this.banner = banner;
    }
}
