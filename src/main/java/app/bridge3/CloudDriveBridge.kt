/*
 * Implements CloudDriveHost by forwarding each call to a helper: UrlSigner for URLs,
 * PermissionsUtil for storage permission, and CloudDriveCookieModel for cookies. saveToCloudDrive
 * assembles a SaveToManager bundle and posts it through EventDispatcher as SAVE_TO_CLOUD_DRIVE, so
 * the save itself runs wherever that message is handled. The class keeps no state of its own.
 */
package app.bridge3

import android.webkit.ValueCallback
import app.fileio.FileUtils2
import bridge.delegates.CloudDriveHost
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.services.permission.PermissionsUtil
import message.EventDispatcher
import message.MessageIds
import urlsign.UrlSigner

/**
 * 云盘相关能力桥接：URL 处理、相册权限、云盘 Cookie 与转存
 */
class CloudDriveBridge : CloudDriveHost {

    /**
     * Both boolean options passed to UrlSigner are fixed to false, whatever the caller is.
     */
    override fun processUrl(url: String?): String? =
        UrlSigner.process(url, false, false)

    override fun requestGalleryPermission(
        permissionCallback: ValueCallback<Boolean>,
        showToast: Boolean,
        source: String?
    ) {
        // The caller's source is forwarded together with a fixed "Gallery_Download" tag, and the
        // callback receives the permission result.
        PermissionsUtil.requestStoragePermissionDeprecated(
            permissionCallback, showToast, source, "Gallery_Download"
        )
    }

    override fun getCloudCookie(timeInSeconds: String, singleGroup: Boolean): String =
        CloudDriveCookieModel.getInstance().getCookie(timeInSeconds.toString(), singleGroup)

    override fun saveToCloudDrive(
        url: String?,
        filename: String?,
        cloudPath: String?,
        needCookie: Boolean?
    ) {
        // The cookie is fetched only when needCookie is true and left empty when it is false or
        // null.
        val cookie = if (needCookie != true) ""
                     else CloudDriveCookieModel.getInstance().getCookie(FileUtils2.currentTimeSeconds().toString(), true)
        // Apart from url, cookie, cloudPath and filename, every argument is a fixed literal, so
        // each save request differs only in those four values.
        val bundle = SaveToManager.buildBundleWithPrepared(
            "save_to", url, cookie, cloudPath,
            "picturetransfer", filename, "", false,
            0, "0", false
        )
        // Both integer message arguments are 0, and the bundle is the message payload; the method
        // itself returns nothing.
        EventDispatcher.getInstance().sendMessage(MessageIds.SAVE_TO_CLOUD_DRIVE, 0, 0, bundle)
    }
}
