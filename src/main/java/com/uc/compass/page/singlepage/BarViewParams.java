/*
 * Inputs for building a bar: style info, page, event sink and top offset; the last two are set
 * after construction because only style and page are constructor arguments.
 */
package com.uc.compass.page.singlepage;

import androidx.annotation.NonNull;

import com.uc.compass.page.model.CompassPageInfo;

public class BarViewParams {
    @NonNull
    public final CompassBarStyleInfo barStyleInfo;
    @NonNull
    public final CompassPageInfo pageInfo;
    public UIMsg.Event event;
    public int topOffset;

    public BarViewParams(@NonNull CompassBarStyleInfo barStyleInfo, @NonNull CompassPageInfo pageInfo) {
        this.barStyleInfo = barStyleInfo;
        this.pageInfo = pageInfo;
    }

    /**
     * The style key the registry uses to choose a bar builder.
     */
    public String getBarStyle() {
        return barStyleInfo.style;
    }
}
