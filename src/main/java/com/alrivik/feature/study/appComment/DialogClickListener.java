/*
 * Handles the app-comment dialog buttons: no opens feedback, and yes opens the app store and sets
 * has_goto_appstore, which turns every later rest-period check true, so the dialog is not offered
 * again. Both report the click together with the item's scene.
 */
package com.alrivik.feature.study.appComment;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

import com.alrivik.ui.prodialog.ProDialog4;

final class           DialogClickListener               implements com.alrivik.ui.prodialog.DialogClickListener {
    DialogClickListener(AppCommentManager2 manager, AppCommentConfig.AppCommentConfigItem item) { this.manager = manager; this.item = item; }
    final public boolean onDialogClick(ProDialog4 dialog, int buttonID, Object data) {
        // Other button IDs fall through with no action and no report.
        if (ProDialog4.ID_BUTTON_NO == buttonID) {
            message.EventDispatcher.getInstance().sendMessage(message.MessageIds.OPEN_FEEDBACK);
            manager.reportPopupClick(item.scene, "refuse");
        } else if (ProDialog4.ID_BUTTON_YES == buttonID) {
            rating.RatingActions.gotoAppStore();
            SharedPrefs.putBooleanIn(AppContextHolder.getAppContext(), "app_comment", "has_goto_appstore", true);
            manager.reportPopupClick(item.scene, "accept");
        }
        return false;
    }
    final AppCommentManager2 manager;
    final AppCommentConfig.AppCommentConfigItem item;
}
