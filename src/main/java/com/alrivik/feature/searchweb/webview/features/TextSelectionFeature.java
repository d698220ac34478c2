package com.alrivik.feature.searchweb.webview.features;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.searchweb.webview.ContentWebView;

import webcontract.WebViewHost;
import webmenu.WebMenuView;

/**
 * Text selection of a search content web view: the page's own free-copy menu is shown instead of
 * the engine's, at the position the engine reports, and hidden when the engine hides its menu.
 */
public class TextSelectionFeature extends TextSelectionExtension.TextSelectionClient {

    private final WebViewHost host;

    public TextSelectionFeature(WebViewHost host) {
        this.host = host;
    }

    @Override
    public boolean needCustomMenu() {
        return true;
    }

    @Override
    public void onUpdateMenuPosition(Point start, Point end, Rect startRect, Rect endRect) {
        if (host instanceof ContentWebView) {
            ((ContentWebView) host).showFreeCopyMenu(start, end, startRect, endRect);
        }
    }

    @Override
    public void showSelectionMenu(boolean show) {
        if (!show) {
            WebMenuView menu = host.getFreeCopyMenu();
            if (menu != null && menu.getContentView() != null) {
                menu.getContentView().setVisibility(View.INVISIBLE);
            }
        }
    }
}
