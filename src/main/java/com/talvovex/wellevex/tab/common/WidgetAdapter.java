/*
 * Template adapter that keeps a reference to its owning widget, so finished image loads can
 * refresh that widget's icon animations.
 */
package com.talvovex.wellevex.tab.common;

import action.ActionHandler;

class WidgetAdapter extends WelleVexTemplateAdapter {
    final WelleVexTemplateWidget widget;

    WidgetAdapter(WelleVexTemplateWidget widget, ActionHandler pageContext, String source) {
        super(pageContext, source);
        this.widget = widget;
    }
}
