package com.alrivik.feature.airship.widget.webview.features;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.airship.widget.webview.AirShipView;

import webmenu.WebMenuView;

/**
 * Text selection of an AirShip content web view: the view's own free-copy menu is shown instead of
 * the engine's, at the position the engine reports, and hidden when the engine hides its menu.
 */
public class TextSelectionFeature extends TextSelectionExtension.TextSelectionClient {

    private final AirShipView view;

    public TextSelectionFeature(AirShipView view) {
        this.view = view;
    }

    @Override
    public boolean needCustomMenu() {
        return true;
    }

    @Override
    public void onUpdateMenuPosition(Point start, Point end, Rect startRect, Rect endRect) {
        view.showFreeCopyMenu(start, end, startRect, endRect);
    }

    @Override
    public void showSelectionMenu(boolean show) {
        if (!show) {
            WebMenuView menu = view.getFreeCopyMenu();
            if (menu != null && menu.getContentView() != null) {
                menu.getContentView().setVisibility(View.INVISIBLE);
            }
        }
    }
}
