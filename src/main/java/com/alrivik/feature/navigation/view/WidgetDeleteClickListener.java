/*
 * Click listener for a widget's delete control that forwards a delete action to the widget's
 * action listener.
 */
package com.alrivik.feature.navigation.view;

import android.view.View;

class WidgetDeleteClickListener implements View.OnClickListener {

    final AbstractWidget widget;

    WidgetDeleteClickListener(AbstractWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        AbstractWidget widget = this.widget;
        boolean canDelete = widget.widgetInfo != null && widget.widgetInfo.canBeDeleted();
        if (canDelete && widget.actionListener != null) {
            ((LauncherView.WidgetActionHandler) widget.actionListener).onWidgetAction(widget, 1, null);
        }
    }
}
