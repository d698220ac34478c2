/*
 * Runs when a share task finishes: it closes the share dialog and, for a completed task with
 * launchApp set, sends the user on to the target app. Known targets map to a fixed package whose
 * launch intent is started from the top activity; the MORE target opens the system chooser with
 * the current clipboard text. Any other state or target only closes the dialog.
 */
package quaroza.dialog

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.functions.BooleanCallback
import app.packageinfo.PackageInfoHelper
import app.context2.ActivityTracker
import app.context2.AppContextHolder
import clipboard.ClipboardManager2
import com.bririlin.kmp.kmp_clouddrive.share.TaskState
import com.bririlin.kmp.kmp_clouddrive.share.model.QuaroZaTarget
import com.alrivik.feature.clouddrive.newshare.QuaroZaContentLayout
import com.alrivik.feature.clouddrive.newshare.QuaroZaItem
import share.model.ShareResultInfo

class QuaroZaPostShareCallback(val item: QuaroZaItem, val launchApp: Boolean, val layout: QuaroZaContentLayout) : BooleanCallback<ShareResultInfo, Unit> {
    override fun invoke(shareResultInfo: ShareResultInfo) {
        // Closed before the result is checked, so tasks that did not finish also close the dialog.
        QuaroZaManager.dismissShareDialog()
        if(shareResultInfo.state == TaskState.DONE && launchApp) {
            val target = item.target
            var packageName = ""
            when(target) {
                QuaroZaTarget.WEIXIN, QuaroZaTarget.WEIXIN_FRIEND -> packageName = "com.tencent.mm"
                QuaroZaTarget.QQ, QuaroZaTarget.QQ_ZONE -> packageName = "com.tencent.mobileqq"
                QuaroZaTarget.WEIBO -> packageName = "com.sina.weibo"
                QuaroZaTarget.DING -> {
                    // Prefer the AliDing package when it is installed.
                    val hasAliDing = try {
                        // An exception from the lookup counts as not installed, and the standard
                        // package is used.
                        PackageInfoHelper.getPackageInfo("com.alibaba.android.rimet.aliding", 1) != null
                    } catch (e: Exception) {
                        false
                    }
                    packageName = if(hasAliDing) "com.alibaba.android.rimet.aliding" else "com.alibaba.android.rimet"
                }
                else -> {}
            }
            if(packageName.isNotEmpty()) {
                val context = ActivityTracker.getInstance().getTopActivity()
                val packageManager = context.packageManager
                try {
                    // None of the package names above contain a scheme, so for them the
                    // launch-intent branch is taken.
                    val intent = if(!TextUtils.isEmpty(Uri.parse(packageName).scheme)) {
                        Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    } else {
                        packageManager.getLaunchIntentForPackage(packageName)
                    }
                    // Starting only when an activity resolves skips apps that are not installed;
                    // other launch failures are swallowed, leaving the user in this app.
                    if(intent != null && packageManager.queryIntentActivities(intent, 0).size > 0) {
                        context.startActivity(intent)
                    }
                } catch (e: Exception) {
                }
            } else if(target == QuaroZaTarget.MORE) {
                // Sends whatever text is currently on the clipboard.
                val text = ClipboardManager2.getInstance().getText()
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, text)
                    type = "text/plain"
                }
                AppContextHolder.getActivity().startActivity(
                    Intent.createChooser(
                        intent,
                        "分享到"
                    )
                )
            }
        }
    }
}
