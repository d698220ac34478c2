/*
 * Shows share dialogs on the top activity and suspends the calling coroutine until the dialog
 * reports back through a callback that resumes the continuation. fetchData and queryCount follow
 * the same order: pick the theme, dismiss any share dialog QuaroZaManager still shows, then create
 * and show a new one. buildQuery composes a share image synchronously, without a dialog.
 */
package com.alrivik.base.kmp

import aistudio.service.CloudDriveRepository
import app.context2.ActivityTracker
import share.model.ImageTaskInput
import share.model.ShareDetailInfo
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import quaroza.dialog.QuaroZaManager
import quaroza.dialog.QuaroZaImageComposer
import quaroza.dialog.ShareLinkDialog
import quaroza.dialog.QuaroZaCancelDialog
import callback.BooleanCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * [CloudDriveRepository] implementation. Bridges to the create-share dialog
 * APIs: [QuaroZaManager], [ShareLinkDialog], [TaskCountDialog],
 * [ImageShareHelper]. Async flows use [suspendCancellableCoroutine] to suspend the
 * caller's coroutine until the user takes an action.
 */
class ShareDialogBridge: CloudDriveRepository {
    override suspend fun fetchData(ugcInfo: String, param: ShareDetailInfo): Map<String, Any> {
        return suspendCancellableCoroutine { continuation ->
            val quaroZaManager = QuaroZaManager
            val theme = quaroZaManager.theme
            // A theme set on QuaroZaManager wins; when it is null, night mode selects NIGHT and
            // otherwise DAY.
            val realTheme = theme ?: if (ResourceUtil.isNightModel()) ThemeType.NIGHT else ThemeType.DAY
            // Runs before the new dialog is built, so the earlier share dialog is closed before
            // the new one appears.
            quaroZaManager.dismissShareDialog()
            val dialog = ShareLinkDialog(
                ActivityTracker.getInstance().getTopActivity(),
                realTheme, ugcInfo, param,
                BoolResultCallback(continuation)
            )
            dialog.show()
        }
    }

    override suspend fun queryCount(param: ImageTaskInput, fromPage: String): Int? {
        return suspendCancellableCoroutine { continuation ->
            val quaroZaManager = QuaroZaManager
            val theme = quaroZaManager.theme
            val realTheme = theme ?: if (ResourceUtil.isNightModel()) ThemeType.NIGHT else ThemeType.DAY
            quaroZaManager.dismissShareDialog()
            val dialog = QuaroZaCancelDialog(
                ActivityTracker.getInstance().getTopActivity(),
                realTheme, param, IntResultCallback(continuation)
            )
            dialog.show()
        }
    }

    override fun buildQuery(imageUrls: List<String>, isUserAction: Boolean, fileType: ContentType): String {
        return QuaroZaImageComposer.composeShareImage(ActivityTracker.getInstance().getTopActivity(), imageUrls, isUserAction, fileType)
    }

    /**
     * Wraps the dialog's Boolean into the map fetchData returns: true gives result=true and
     * isCancel=false, and false gives the reverse. A continuation may be resumed only once, so a
     * second invoke throws IllegalStateException.
     */
    private class BoolResultCallback(private val continuation: CancellableContinuation<Map<String, Any>>
    ): callback.ArgCallback<Boolean> {
        override fun invoke(p1: Boolean): Any? {
            val result: Map<String, Any> = mapOf(
                "result" to p1,
                "isCancel" to !p1
            )
            continuation.resume(result)
            return Unit
        }
    }

    /**
     * Turns the dialog's Boolean into 1 for true and 0 for false, so queryCount never returns null
     * despite its Int? type; like BoolResultCallback, it must be invoked at most once.
     */
    private class IntResultCallback(private val continuation: CancellableContinuation<Int?>
    ): callback.ArgCallback<Boolean> {
        override fun invoke(p1: Boolean): Any? {
            val realResult = if (p1) 1 else 0
            continuation.resume(realResult)
            return Unit
        }
    }
}
