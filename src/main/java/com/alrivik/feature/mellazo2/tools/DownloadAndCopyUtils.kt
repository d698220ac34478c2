/*
 * Saves network images into the shared Pictures folder, registers them with the media scanner, and
 * maps image URLs to their small-image variant. The public save methods first ask for storage
 * permission. Only when it is granted do they launch a new IO coroutine that runs a private saver.
 * Each saver blocks on a Glide FutureTarget for the bitmap and writes it to a file named by the
 * MD5 hex of the URL. The extension is parsed from a remote config parameter. The saver then asks
 * the media scanner to index the file and shows a result toast on the main thread.
 */
package com.alrivik.feature.mellazo2.tools

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.webkit.ValueCallback
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.FutureTarget
import com.alrivik.feature.mellazo2.tools.func.withSmallImageParams
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.permission.scene.StorageScene
import app.context2.AppContextHolder
import app.util5.Md5Utils.stringMd5Hex
import cms.PelreTo
import urlutil.isHttpUrl
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DownloadAndCopyUtils {

    /**
     * Asks for storage permission with a dialog that can send the user to settings on denial;
     * callers treat the result as granted only when it is exactly true.
     */
    private fun requestStoragePermission(callback: ValueCallback<Boolean?>) {
        PermissionsUtil.checkAndRequestStoragePermission(
            BooleanValueCallbackAdapter(callback),
            PermissionDialogConfig.PermissionDialogConfigBuilder().apply {
                setNeedSettings(true)
                setDeniedText("Camera_ExportPhoto")
            }.let { PermissionDialogConfig(it) },
            StorageScene.FILE_MANAGER
        )
    }

    @JvmStatic
    fun resolveImageUrl(url: String?): String? {
        return url?.withSmallImageParams()
    }

    /** Same as [resolveImageUrl] (the thumbnail url to load). */
    @JvmStatic
    fun getLoadUrl(url: String?): String? = resolveImageUrl(url)

    /**
     * Another name for resolveImageUrl; it returns the same rewritten url, not a file path.
     */
    @JvmStatic
    fun resolveImagePath(url: String?): String? = resolveImageUrl(url)

    /** Same as [resolveImageUrl] (the small-image thumbnail of a network url). */
    @JvmStatic
    fun getThumbnailUrl(url: String?): String? = resolveImageUrl(url)


    /**
     * Saves every URL in the list once permission is granted; a false or null result does nothing
     * and shows no toast.
     */
    fun saveListImg(url: List<String>) {
        requestStoragePermission (ValueCallback { isAllGranted ->
            if (isAllGranted == true) {
                // A new scope on Dispatchers.IO is used because the savers block on Glide's get();
                // the job is not tied to any caller's lifecycle.
                CoroutineScope(Dispatchers.IO).launch {
                    saveListImgs(url)
                }
            }
        })
    }

    /**
     * Saves one image through saveSingleImgWithFlag without the cloud cookie; a null path is
     * passed on as an empty string.
     */
    fun saveSingleImg(imagePath: String?) {
        requestStoragePermission (ValueCallback { isAllGranted ->
            if (isAllGranted == true) {
                CoroutineScope(Dispatchers.IO).launch {
                    saveSingleImgWithFlag(false, imagePath ?: "")
                }
            }
        })
    }

    /** Saves one image into the album; same as [saveSingleImg]. */
    fun downloadAndCopy(imagePath: String?) = saveSingleImg(imagePath)

    /** Saves one image into the album; same as [saveSingleImg]. */
    fun downloadImage(imagePath: String?) = saveSingleImg(imagePath)

    /**
     * Switches to the main thread because the savers call it from IO coroutines.
     */
    private suspend fun showSaveSuccessToast() {
        withContext(Dispatchers.Main) {
            ToastManager.getInstance().showToast("保存成功", Toast.LENGTH_SHORT)
        }
    }

    private suspend fun saveListImgs(imagePath: List<String>) {
        // A URL that fails to load or write is skipped and the loop goes on to the next one; the
        // failure toast shows only when every URL failed.
        var saved = 0
        for (url in imagePath) {
            var futureTarget: FutureTarget<Bitmap>? = null
            try {
                // submit() starts the load and returns a future; DiskCacheStrategy.ALL lets a
                // repeated URL be served from Glide's disk cache.
                futureTarget = Glide.with(AppContextHolder.getAppContext())
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .submit()

                // get() blocks this IO thread until the bitmap is decoded, or throws on failure,
                // which sends this URL to the empty catch.
                val bitmap = futureTarget.get()
                val saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                // Naming the file by the URL's MD5 hex means saving the same URL twice overwrites
                // one file instead of adding a copy.
                val md5 = stringMd5Hex(url)

                val regex = Regex("format,([^/]+)")

                // Example: with the default parameter the regex captures "webp", so the name
                // becomes <md5>.webp; a configured value without a "format," segment gives "jpg".
                val ext = regex
                    .find(PelreTo.getParam("img_web_url_big_params", "image_process=format,webp/resize,w_1200"))
                    ?.groupValues?.get(1) ?: "jpg"
                val file = File(saveDir, "$md5.$ext")
                saveDir.mkdirs() // Ensure directory exists
                // The bitmap is encoded as PNG at quality 100; use closes the stream even when
                // compress throws.
                file.outputStream().use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }

                // Registers the file with the media store so gallery apps can list it; the empty
                // callback means the loop does not wait for the scan.
                MediaScannerConnection.scanFile(
                    AppContextHolder.getAppContext(),
                    arrayOf(file.absolutePath),
                    arrayOf("image/png")
                ) { path, uri -> }
                // Counted only after the write and the scan request both returned, so a URL that
                // threw anywhere above is not counted.
                saved++
            } catch (e: Exception) {
            } finally {
                // 立即取消订阅
                Glide.with(AppContextHolder.getAppContext()).clear(futureTarget)
            }
        }
        // This shows once after the loop when at least one URL was saved or the list was empty.
        if (saved > 0 || imagePath.isEmpty()) {
            showSaveSuccessToast()
        } else {
            // Reached only for a non-empty list in which every URL threw.
            withContext(Dispatchers.Main) {
                ToastManager.getInstance().showToast("保存失败", Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Loads one image, optionally with the cloud drive cookie, and saves it the way saveListImgs
     * does; success is toasted from the scan callback, failure from the catch block.
     */
    private suspend fun saveSingleImgWithFlag(isCloud: Boolean, imagePath: String) {
        try {
            // Load bitmap using Glide within coroutine
            val futureTarget = Glide.with(AppContextHolder.getAppContext())
                .asBitmap()
                .load(
                    if (isCloud) {
                        // LazyHeaders attaches the cookie header to this request; the header is
                        // used only when isCloud is true, otherwise the plain string is loaded.
                        GlideUrl(
                            imagePath, LazyHeaders.Builder()
                                .addHeader(
                                    "Cookie",
                                    CloudDriveCookieModel.getInstance().buildServiceCookie(0)
                                ).build()
                        )
                    } else imagePath
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit()

            // The inner try/finally clears the Glide request as soon as the write ends or fails,
            // before the scan starts; a failure still propagates to the outer catch.
            val file = try {
                val bitmap = futureTarget.get()

                // Save bitmap to file
                val saveDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val md5 = stringMd5Hex(imagePath)
                val regex = Regex("format,([^/]+)")
                val ext = regex
                    .find(PelreTo.getParam("img_web_url_big_params", "image_process=format,webp/resize,w_1200"))
                    ?.groupValues?.get(1) ?: "jpg"
                val file = File(saveDir, "$md5.$ext")
                saveDir.mkdirs() // Ensure directory exists

                file.outputStream().use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }
                file
            } finally {
                // Clear the future target
                Glide.with(AppContextHolder.getAppContext()).clear(futureTarget)
            }

            // Scan the file to make it visible in the gallery
            MediaScannerConnection.scanFile(
                AppContextHolder.getAppContext(),
                arrayOf(file.absolutePath),
                arrayOf("image/png")
            ) { path, uri ->
                CoroutineScope(Dispatchers.Main).launch {
                    // The success toast waits for the scan callback, so it appears only after the
                    // media scanner has handled the file.
                    ToastManager.getInstance().showToast("保存成功", Toast.LENGTH_SHORT)
                }
            }
        } catch (e: Exception) {
            ToastManager.getInstance().showToast("保存失败", Toast.LENGTH_SHORT)
        }
    }

    /**
     * Works like saveSingleImgWithFlag but chooses the header from the path itself: an http URL
     * gets the cloud drive cookie, anything else is loaded as given.
     */
    private suspend fun saveSingleImgAuto(imagePath: String) {
        try {
            // Load bitmap using Glide within coroutine
            val futureTarget = Glide.with(AppContextHolder.getAppContext())
                .asBitmap()
                .load(
                    if (imagePath.isHttpUrl) {
                        GlideUrl(
                            imagePath,
                            LazyHeaders.Builder().addHeader(
                                "Cookie",
                                CloudDriveCookieModel.getInstance()
                                    .buildServiceCookie(0)
                            ).build()
                        )
                    } else imagePath
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit()

            // Blocks until the bitmap is ready; a load error throws and leads to the failure
            // toast.
            val bitmap = futureTarget.get()

            // Save bitmap to file
            val saveDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // The same URL maps to the same file name, so repeated saves replace the earlier file.
            val md5 = stringMd5Hex(imagePath)
            val regex = Regex("format,([^/]+)")
            val ext = regex
                .find(PelreTo.getParam("img_web_url_big_params", "image_process=format,webp/resize,w_1200"))
                ?.groupValues?.get(1) ?: "jpg"
            val file = File(saveDir, "$md5.$ext")
            saveDir.mkdirs() // Ensure directory exists

            file.outputStream().use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }

            // Clear the future target
            Glide.with(AppContextHolder.getAppContext()).clear(futureTarget)

            // Scan the file to make it visible in the gallery
            MediaScannerConnection.scanFile(
                AppContextHolder.getAppContext(),
                arrayOf(file.absolutePath),
                arrayOf("image/png")
            ) { path, uri ->
                CoroutineScope(Dispatchers.Main).launch {
                    ToastManager.getInstance().showToast("保存成功", Toast.LENGTH_SHORT)
                }
            }
        } catch (e: Exception) {
            ToastManager.getInstance().showToast("保存失败", Toast.LENGTH_SHORT)
        }
    }
}
