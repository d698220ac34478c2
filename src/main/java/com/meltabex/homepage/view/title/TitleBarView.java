package com.meltabex.homepage.view.title;

import android.view.View;

/** The home title bar as the main page holds it: its view, and who hears its taps. */
public interface TitleBarView {
    View getView();

    void setListener(TitleBarListener listener);
}
