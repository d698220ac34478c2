/*
 * Developer-menu action that checks the directory last saved under "test_last_choose_file_tree"
 * and shows the outcome as a toast. An empty or missing value shows that no directory was chosen
 * and returns early.
 */
package com.alrivik.feature.setting.developer.customize

import android.net.Uri
import android.widget.Toast
import app.context2.AppContextHolder
import devsetting.ActionCallback
import app.prefs2.PrefsUtil
import placeholder.SafUtils

class CheckFolderPermissionAction : ActionCallback {
    override fun execute() {
        val pickDir = PrefsUtil.getString("test_last_choose_file_tree", "")
        if (pickDir.isNullOrEmpty()) {
            Toast.makeText(AppContextHolder.getContext(), "没有选择任何目录", Toast.LENGTH_SHORT).show()
            return
        }

        // The saved string is parsed as a URI, and the boolean returned here alone picks the "has
        // permission" or "no permission" toast.
        val has = SafUtils.takePersistableTreePermission(AppContextHolder.getContext(), Uri.parse(pickDir))
        if (has) {
            Toast.makeText(AppContextHolder.getContext(), "有权限", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(AppContextHolder.getContext(), "没有权限", Toast.LENGTH_SHORT).show()
        }
    }
}
