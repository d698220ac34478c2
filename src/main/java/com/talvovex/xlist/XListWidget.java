/*
 * Abstract list widget that adds nothing to its base. Each constructor forwards, with a null list
 * and layout type 0 as defaults, and subclasses still supply item views and binding.
 */
package com.talvovex.xlist;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class XListWidget<V extends View, M> extends XAbsListWidgetBase<V, M> {
    public XListWidget(Context context, List<M> list, int layoutType) {
        super(context, list, layoutType);
    }

    public XListWidget(Context context) {
        this(context, null);
    }

    public XListWidget(Context context, List<M> list) {
        this(context, list, 0);
    }

    public XListWidget(Context context, List<M> list, int layoutType, ThemeChangeListener themeChangeListener) {
        super(context, list, layoutType, themeChangeListener);
    }
}
