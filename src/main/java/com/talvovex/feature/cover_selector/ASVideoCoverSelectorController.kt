/*
 * Opens the cover selector and feeds it a picked gallery photo. On MSG_SHOW_COVER_SELECTOR it
 * reads the cover bitmap, upload flag and thumbnail URL from the publish window if that window is
 * on top, and pushes a new ASVideoCoverSelectorWindow. On MSG_PICK_COVER_PHOTO it asks for storage
 * permission, then starts the system image picker. The picker result comes back through
 * onActivityResult, which loads the image with Glide into a CoverReplaceTarget for the stored
 * window. That result is only applied after a show message has set coverSelectorWindow.
 */
package com.talvovex.feature.cover_selector

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Message
import android.text.TextUtils
import com.talvovex.publish.AIStudioPublishWindow
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.controller.BaseController
import message.MessageIds
import app.personal.BitmapUtil

class ASVideoCoverSelectorController : BaseController() {
    /**
     * This request code ties startActivityForResult to the check in onActivityResult, so both
     * sides must use the same value.
     */
    private val COVER_SELECTOR_PHOTO = 100

    /**
     * This is set each time the selector is shown and never cleared here, so a later picker result
     * goes to the most recently created window.
     */
    private var coverSelectorWindow: ASVideoCoverSelectorWindow? = null

    override fun onMessage(what: Int, msg: Message?) {
        when (what) {
            MessageIds.MSG_SHOW_COVER_SELECTOR -> {
                var coverBitmap: Bitmap? = null
                var isUploaded = false
                var coverUrl: String? = null
                // If another window is on top, the defaults stay as they are: null bitmap, false
                // and null URL. loadCover then takes its bitmap branch with a null bitmap, and no
                // cover is drawn.
                if (windowManager.currentWindow is AIStudioPublishWindow) {
                    val publishWindow = windowManager.currentWindow as AIStudioPublishWindow
                    coverBitmap = publishWindow.coverBitmap
                    isUploaded = publishWindow.isCoverUploaded
                    coverUrl = publishWindow.originalThumbUrl
                }
                ASVideoCoverSelectorWindow(context, windowManager).apply {
                    loadCover(coverBitmap, isUploaded, coverUrl)
                    coverSelectorWindow = this
                    // The label picks the controller's windowManager rather than a member resolved
                    // on the apply receiver.
                    this@ASVideoCoverSelectorController.windowManager.pushWindow(this, true)
                }
            }
            MessageIds.MSG_PICK_COVER_PHOTO -> {
                // The picker launch is deferred so it only runs when the permission callback
                // reports success; a refusal opens nothing.
                val successCallback = {
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    val activity = activity
                    activity.startActivityForResult(intent, COVER_SELECTOR_PHOTO)
                }
                PermissionsUtil.requestStoragePermissionDeprecated(
                    { isSuccess -> if (isSuccess) successCallback() },
                    true,
                    "存储权限未开启，无法访问相册",
                    "ASVideo_CoverSelector"
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == COVER_SELECTOR_PHOTO && resultCode == Activity.RESULT_OK) {
            // This turns the URI returned by the picker into a file path for Glide.
            val picturePath = BitmapUtil.getFilePath(context, data!!.data)
            coverSelectorWindow?.apply {
                // An empty or null path skips loading, so the crop view keeps its current image.
                if (!TextUtils.isEmpty(picturePath)) {
                    Glide.with(context).asBitmap().load(picturePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(CoverReplaceTarget(this))
                }
            }
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
    }
}
