/*
 * Deferred step of the replace flow. playReplaceAnimation hands it to
 * WelleVex2PanelEditView.setKeyboardVisible. When it runs, it asks EventDispatcher to open the
 * image picker, passing an ImagePickResultCallback that carries this runnable's fields.
 */
package com.talvovex.wellevex2.tab.common.upload;

import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex2.WelleVex2PanelLayer;

import message.EventDispatcher;
import message.MessageIds;

class WelleVex2UploadWidget$3 implements Runnable {
    final WelleVex2UploadWidget widget;

    /**
     * True when started from item action 1, which replaces in place, and false when started from
     * action 3, which adds.
     */
    final boolean replace;

    final WelleVex2UploadItemView itemView;

    final WelleVex2PanelLayer panelLayer;

    final WelleVexOpenParams openParams;

     WelleVex2UploadWidget$3(WelleVex2UploadWidget widget, boolean replace,
                                                    WelleVex2UploadItemView itemView,
                                                    WelleVex2PanelLayer panelLayer,
                                                    WelleVexOpenParams openParams) {
        this.widget = widget;
        this.replace = replace;
        this.itemView = itemView;
        this.panelLayer = panelLayer;
        this.openParams = openParams;
    }

    @Override
    public void run() {
        // The extra argument is the callback that gets the picker's result list. This runnable is
        // also passed in so that the callback can reach the widget.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_IMAGE_PICKER, 0, 0, new ImagePickResultCallback(this,replace,itemView,panelLayer,openParams));
    }
}
