/*
 * Reacts to the doodle close menu. It logs a display stat when the menu opens, passing 4. On a
 * click it either closes the doodle through the owning handler or opens the wallpaper setting,
 * logging the action with the same value 4.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ui.edittext.ContextMenuItem;
import app.contextmenu.ContextMenuListener;
import app.doodle.weather.PersonalDoodleManager;
import doodle2.DoodleStats;

class DoodleMenuListener implements ContextMenuListener {
    final DoodleJsHandler owner;

    DoodleMenuListener(DoodleJsHandler this$0) {
        owner = this$0;
    }

    @Override // app.contextmenu.ContextMenuListener
    public void onContextMenuShow() {
        DoodleStats.statSourceDisplay(4);
    }

    @Override // app.contextmenu.ContextMenuListener
    public void onContextMenuHide() {
    }

    @Override // app.contextmenu.ContextMenuListener
    public void onContextMenuItemClick(ContextMenuItem item, Object object) {
        // Ids match those set in DoodleJsHandler.showCloseMenu; any other id is ignored.
        if (item.getId() == 10025) {
            DoodleJsHandler.closeDoodle(owner);
            DoodleStats.statAction("close", 4);
        } else if (item.getId() == 10026) {
            PersonalDoodleManager.openWallpaperSetting(true);
            DoodleStats.statAction("setting", 4);
        }
    }
}
