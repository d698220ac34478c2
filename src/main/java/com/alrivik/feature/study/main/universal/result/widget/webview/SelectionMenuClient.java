/*
 * Customizes the web view's text-selection menu for one result layout. It asks the engine for a
 * custom menu, hides the share item, and returns true for share and search taps without acting on
 * the text. Position updates and show/hide requests go to the layout's free-copy menu. When the
 * layout reports the web menu disabled, both position updates and show/hide requests are ignored.
 */
package com.alrivik.feature.study.main.universal.result.widget.webview;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.webwindow.freecopy.function.WebMenu;

import webmenu.WebMenuView;

class SelectionMenuClient extends TextSelectionExtension.TextSelectionClient {

    /**
     * Every callback reads this layout, so it must be non-null for the whole life of the client.
     */
    final WebViewResultLayout layout;

    SelectionMenuClient(WebViewResultLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean shouldShowShareItem() {
        return false;
    }

    @Override
    public boolean needCustomMenu() {
        return true;
    }

    @Override
    public boolean onShareClicked(String shareString) {
        return true;
    }

    @Override
    public boolean onSearchClicked(String key) {
        return true;
    }

    @Override
    public void onUpdateMenuPosition(Point aDownPoint, Point aPoint, Rect aSelectViewRect,
                                     Rect aInsertViewRect) {
        // The disabled check comes first, so a disabled layout never builds or moves the free-copy
        // menu.
        if (WebViewResultLayout.isWebMenuDisabled(layout)) return;
        WebViewResultLayout.showFreeCopyMenu(layout, aDownPoint, aPoint, aSelectViewRect, aInsertViewRect);
    }

    @Override
    public void showSelectionMenu(boolean visible) {
        if (WebViewResultLayout.isWebMenuDisabled(layout)) return;
        if (visible) {
            // The menu may be null before the layout has created one; the cast assumes the
            // layout's menu is a WebMenu.
            WebMenuView menuView = layout.getFreeCopyMenu();
            if (menuView != null) {
                ((WebMenu) menuView).setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE hides the menu but keeps its place in the layout, unlike GONE.
            WebMenuView menuView = layout.getFreeCopyMenu();
            if (menuView != null) {
                ((WebMenu) menuView).setVisibility(View.INVISIBLE);
            }
        }
    }
}
