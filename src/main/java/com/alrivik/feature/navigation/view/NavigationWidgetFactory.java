/*
 * Maps a WidgetInfo type code to the matching widget class, giving every widget the same context
 * and action listener.
 */
package com.alrivik.feature.navigation.view;

import android.content.Context;

public class NavigationWidgetFactory {
    private final Context context;
    private final WidgetActionListener host;

    public NavigationWidgetFactory(Context context, WidgetActionListener host) {
        this.context = context;
        this.host = host;
    }

    public AbstractWidget createWidget(WidgetInfo info) {
        AbstractWidget widget = null;
        // Codes 4 and 5 both yield a RecentWidget. Code 2, and any code outside 0, 1 and 3 to 6,
        // matches no case, so the method returns null.
        switch (info.getType()) {
            case 0:
                widget = new NavigationWidget(context, host, info);
                break;
            case 1:
                widget = new PlusWidget(context, host, info);
                break;
            case 3:
                widget = new FolderWidget(context, host, info);
                break;
            case 4:
            case 5:
                widget = new RecentWidget(context, host, info);
                break;
            case 6:
                widget = new AiToolWidget(context, host, info);
                break;
        }
        return widget;
    }

}
