/*
 * Tab bar view that is told which position was selected and whether by gesture or API.
 */
package com.uc.compass.page;

import android.view.View;

public interface ICompassTabBar extends ThemePerceivable {

    String TYPE_GESTURE = "gesture";
    String TYPE_API = "api";

    void onSelected(int position, String type);

    View getView();

    void destroy();

    @Deprecated
    void refresh();
}
