/*
 * Receives the text decoded from a long-pressed image. When that text is not blank, it stores the
 * text on the presenter as the pending URL and adds menu item 20100 to the long-click menu. It
 * then applies the menu and reports that the item was shown. Null or blank text leaves the menu
 * untouched.
 */
package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import webwindow.longclick.LongClickMenuItem;
import app.util5.StringUtils2;

class WebWindowPresenter$3$1 implements ValueCallback<String> {
    final /* synthetic */ WebWindowPresenter$3 this$1;

    WebWindowPresenter$3$1(WebWindowPresenter$3 outer) {
        this.this$1 = outer;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(String str) {
        if (StringUtils2.isNotBlank(str)) {
            WebWindowPresenter.setPendingUrl(this.this$1.this$0, str);
            LongClickMenuItem item = new LongClickMenuItem(ResourceUtil.getString(R.string.qrcode_from_image), 20100);
            // Index 3 needs at least three items already present; with fewer, for example two, the
            // item is appended at the end instead.
            if (this.this$1.val$webMenu.getItemCount() >= 3) {
                this.this$1.val$webMenu.insertItem(3, item);
            } else {
                this.this$1.val$webMenu.addItem(item);
            }
            this.this$1.val$webMenu.applyItemsToMenu();
            // The report carries the hit-test result and the current page URL and title.
            WebPageStats.reportLongpressQrcodeShow(this.this$1.val$result, WebWindowPresenter.getWindowView(this.this$1.this$0).getUrl(), WebWindowPresenter.getWindowView(this.this$1.this$0).getTitle());
        }
    }
}
