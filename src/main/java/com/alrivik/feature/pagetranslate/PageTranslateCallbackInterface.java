/*
 * Bridge whose JavaScript-callable methods forward the translate script's success string to
 * EventDispatcher2. Each sends a page-translate notification with both int arguments 0. The script
 * built in startTranslate calls methods with these names.
 */
package com.alrivik.feature.pagetranslate;

import com.uc.webview.export.JavascriptInterface;

import event.EventDispatcher2;
import event.NotificationIds;

public class PageTranslateCallbackInterface {
    @JavascriptInterface
    public void afterTranslate(String success) {
        EventDispatcher2.getInstance().sendNotification(NotificationIds.PAGE_TRANSLATE_FINISHED, 0, 0, success);
    }

    @JavascriptInterface
    public void afterEachTranslate(String success) {
        EventDispatcher2.getInstance().sendNotification(NotificationIds.PAGE_TRANSLATE_EACH_FINISHED, 0, 0, success);
    }
}
