/*
 * Carries a widget's id and page to its builder, plus the event sink the widget reports to, which
 * the bar sets to itself.
 */
package com.uc.compass.page.singlepage;

import androidx.annotation.NonNull;

import com.uc.compass.page.model.CompassPageInfo;

public class BarItemViewParams {
    @NonNull
    public final String id;
    @NonNull
    public final CompassPageInfo pageInfo;
    public UIMsg.Event event;

    public BarItemViewParams(@NonNull String id, @NonNull CompassPageInfo pageInfo) {
        this.id = id;
        this.pageInfo = pageInfo;
    }
}
