package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** A folder on the grid (type 3): its first site icons in a 2x2 grid instead of one icon. */
public class FolderWidget extends NavigationWidget {
    private final FolderIconView folderIconView;

    public FolderWidget(Context context, WidgetActionListener host, WidgetInfo info) {
        super(context, host, info);
        iconView.setVisibility(GONE);
        folderIconView = new FolderIconView(context);
        iconBgView.addView(folderIconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public FolderIconView getFolderIconView() {
        return folderIconView;
    }

    public View getTitleView() {
        return titleView;
    }
}
