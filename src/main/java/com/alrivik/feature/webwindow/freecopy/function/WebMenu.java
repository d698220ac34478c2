package com.alrivik.feature.webwindow.freecopy.function;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import webmenu.WebMenuData;
import webmenu.WebMenuListener;
import webmenu.WebMenuView;

/**
 * Free-copy menu: a row of item labels laid over the web view next to the text selection.
 */
public class WebMenu extends LinearLayout implements WebMenuView {

    public enum Gravity {
        TOP
    }

    private final ArrayList<WebMenuData> items = new ArrayList<>();
    private WebMenuListener listener;

    public WebMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setVisibility(INVISIBLE);
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setItems(ArrayList<WebMenuData> list) {
        setItems((List<WebMenuData>) list);
    }

    public void setItems(List<WebMenuData> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        removeAllViews();
        for (final WebMenuData data : items) {
            TextView tv = new TextView(getContext());
            tv.setText(data.getItemName());
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            tv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemSelected(data, new ArrayList<>(items));
                }
            });
            addView(tv);
        }
    }

    @Override
    public void setWebMenuListener(WebMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the menu above the selection start when it fits below minY..maxY, else below the end.
     */
    public void show(Point start, Point end, int minY, int maxY, int startHeight, int endHeight) {
        if (getMeasuredHeight() == 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int menuHeight = getMeasuredHeight();
        int y = start.y - startHeight - menuHeight;
        if (y < minY) {
            y = end.y + endHeight;
            if (y + menuHeight > maxY) {
                y = Math.max(minY, maxY - menuHeight);
            }
        }
        int x = Math.max(0, (start.x + end.x) / 2 - getMeasuredWidth() / 2);
        setTranslationX(x);
        setTranslationY(y);
        setVisibility(VISIBLE);
    }

    public void showAtPosition(int y, int x, Gravity gravity) {
        setTranslationX(x);
        setTranslationY(Math.max(0, y));
        setVisibility(VISIBLE);
    }
}
