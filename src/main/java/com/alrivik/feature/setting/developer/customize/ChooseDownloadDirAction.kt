/*
 * Developer-menu action that calls SafFallback.pickTreeDirectory with the app context, a fixed
 * Download tree URI and a new PickedTreeCallback on each run.
 */
package com.alrivik.feature.setting.developer.customize

import android.net.Uri
import app.context2.AppContextHolder
import devsetting.ActionCallback
import placeholder.SafFallback

class ChooseDownloadDirAction : ActionCallback {
    override fun execute() {
        SafFallback.pickTreeDirectory(
            AppContextHolder.getContext(),
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FQuarkDownloads"),
            PickedTreeCallback()
        )
    }
}
