/*
 * Bridges the engine's text selection callbacks to an optional SDK TextSelectionClient. Each
 * method forwards to the client when one is set. With a null client, the search and share
 * visibility queries return true. The click handlers and the custom-menu query then return false,
 * and the void methods do nothing.
 */
package com.uc.sdk_glue.webkit;

import android.graphics.Point;
import android.graphics.Rect;

import com.uc.aosp.android.webkit.TextSelectionCallback;
import com.uc.webview.export.extension.TextSelectionExtension;

public final class TextSelectionClientAdapter implements TextSelectionCallback {
    public final TextSelectionExtension.TextSelectionClient client;

    public TextSelectionClientAdapter(TextSelectionExtension.TextSelectionClient client) {
        this.client = client;
    }

    @Override
    public boolean onSearchClicked(String content) {
        if (this.client != null) {
            return this.client.onSearchClicked(content);
        }
        return false;
    }

    @Override
    public boolean shouldShowSearchItem() {
        if (this.client != null) {
            return this.client.shouldShowSearchItem();
        }
        // Without a client the search item stays visible, while onSearchClicked reports false for
        // the same case.
        return true;
    }

    @Override
    public boolean shouldShowShareItem() {
        if (this.client != null) {
            return this.client.shouldShowShareItem();
        }
        // Same default as shouldShowSearchItem: true with no client.
        return true;
    }

    @Override
    public boolean needCustomMenu() {
        if (this.client != null) {
            return this.client.needCustomMenu();
        }
        // No client means the engine is told no custom menu is wanted.
        return false;
    }

    @Override
    public boolean onShareClicked(String content) {
        if (this.client != null) {
            return this.client.onShareClicked(content);
        }
        return false;
    }

    @Override
    public void showSelectionMenu(boolean magnifierShown) {
        if (this.client != null) {
            this.client.showSelectionMenu(magnifierShown);
        }
    }

    /**
     * The engine's updateMenuPosition maps to the client's onUpdateMenuPosition, with the start
     * and end points and the two knob rectangles passed in the same order.
     */
    @Override
    public void updateMenuPosition(Point start, Point end,
                                   Rect startKnobRect, Rect endKnobRect) {
        if (this.client != null) {
            this.client.onUpdateMenuPosition(start, end, startKnobRect, endKnobRect);
        }
    }
}
