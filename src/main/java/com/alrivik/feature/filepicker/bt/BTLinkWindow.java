/*
 * Tabbed window with swipe gestures turned off that holds a BT list tab and a link tab, both built
 * on the same FileData list and callback. Each tab finishes by calling onConfirm, and the link tab
 * first replaces the list's contents with a single link entry.
 */
package com.alrivik.feature.filepicker.bt;

import android.content.Context;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.uc.flat.TabFlatWindow;

import java.util.List;

public class BTLinkWindow extends TabFlatWindow {

    public static abstract class BTLinkWindowCallback implements TabCallback {
        public abstract void onConfirm();
    }

    public BTLinkWindow(Context context, BTLinkWindowCallback callback, List<FileData> files) {
        super(context, callback);
        setWindowNickName("BTLinkWindow");
        setEnableSwipeGesture(false);
        addTab(new BTTabView(context, files, callback));
        addTab(new LinkTabView(context, files, callback));
    }

}
