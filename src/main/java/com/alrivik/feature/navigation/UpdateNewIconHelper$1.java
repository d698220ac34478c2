/*
 * A runnable that starts the new-icon update only while a stored boolean preference is false. It
 * returns at once if the preference is already true, and sets it only when a data source is
 * present. On the first run after a new install it stops once the preference is set. Otherwise it
 * posts UpdateNewIconHelper$2 to thread 2 with the same listener and source.
 */
package com.alrivik.feature.navigation;

import app.context2.AppContextHolder;
import runtime.AppRuntimeState;
import app.prefs2.SharedPrefs;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.ucweb.common.util.thread.ThreadManager;

class UpdateNewIconHelper$1 implements Runnable {
    final /* synthetic */ NavigationIconManager.IconUpdateListener val$listener;
    final /* synthetic */ IDataSource val$source;

    UpdateNewIconHelper$1(NavigationIconManager.IconUpdateListener iconUpdateListener, IDataSource dataSource) {
        this.val$listener = iconUpdateListener;
        this.val$source = dataSource;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (SharedPrefs.getBooleanIn(AppContextHolder.getAppContext(), "", "", false)) {
            return;
        }
        IDataSource dataSource = this.val$source;
        if (dataSource == null) {
            return;
        }
        SharedPrefs.putBooleanIn(AppContextHolder.getAppContext(), "", "", true);
        if (AppRuntimeState.isNewInstallFirstRun()) {
            return;
        }
        ThreadManager.post(2, new UpdateNewIconHelper$2(this.val$listener, dataSource));
    }
}
