/*
 * Holds developer test actions for shared media: picking PDFs, scanning images, and copying,
 * moving, renaming or sharing files. scanImages fills the single shared mediaItems list. Every
 * "first image" action reads index 0 of that list, so a scan must run first; copyFirstImage,
 * deleteFirstImage and exportFirstImage show a prompt toast when the list is null or empty. Copy
 * and delete work goes through ThreadManager.execute and reports back through a result callback or
 * a posted success task.
 */
package com.alrivik.feature.setting.developer.customize

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import app.context2.AppContextHolder
import app.share5.ShareParams
import com.alrivik.config.PathConfig
import com.ucweb.common.util.thread.ThreadManager
import com.ucweb.share.inter.ShareSourceType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import app.file2.FileUtils3
import placeholder.SafUtils
import message.EventDispatcher
import message.MessageIds

object MediaStoreTestHelper {

    /**
     * Both pick methods filter to application/pdf and differ only in the third argument. Each call
     * hands the picked URIs to a fresh PickedPdfCallback.
     */
    fun pickPdfMulti() {
        SafUtils.pickFiles(
            AppContextHolder.getContext(),
            arrayOf("application/pdf"),
            true,
            PickedPdfCallback()
        )
    }

    fun pickPdfSingle() {
        SafUtils.pickFiles(
            AppContextHolder.getContext(),
            arrayOf("application/pdf"),
            false,
            PickedPdfCallback()
        )
    }

    /**
     * This is null until scanImages runs. After that, each scan replaces the whole list, ordered
     * with the most recently taken image first.
     */
    private var mediaItems: List<MediaStoreItem>? = null

    fun scanImages() {
        val list = mutableListOf<MediaStoreItem>()
        val resolver = AppContextHolder.getAppContext().contentResolver
        val selectClause = null
        val selectionArgs = null
        // DESC puts the newest DATE_TAKEN first, so index 0, which copy, delete and export all
        // use, is the most recently taken image.
        val sortOrder = "${MediaStore.Images.ImageColumns.DATE_TAKEN} DESC"
        // A null projection asks for all columns and a null selection matches every image. If
        // query returns null, the block is skipped and an empty list is stored; use closes the
        // cursor even if a row throws.
        resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null,
            selectClause,
            selectionArgs,
            sortOrder
        )?.use {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which
            // ends the scan before mediaItems is assigned.
            val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val takenAtColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
            val displayNameColumn =
                it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            val dataColumn = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)

            while (it.moveToNext()) {
                val id = it.getLong(idColumn)
                val timeAt = it.getLong(takenAtColumn)
                val date = Date(timeAt)
                // The !! operators require DISPLAY_NAME and DATA to be non-null. A row with either
                // value null throws NullPointerException and aborts the scan.
                val displayName = it.getString(displayNameColumn)!!
                val data = it.getString(dataColumn)!!
                // Appends the row id to the collection URI, so id 42 gives a URI ending in /42.
                // The scoped-storage branches use this URI, and the non-scoped branches use the
                // DATA path.
                val contentUri: Uri =
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                val model = MediaStoreItem(id, displayName, date, contentUri, data)
                list.add(model)
                model.toString()
            }
        }
        list.size
        mediaItems = list
        // Posted only after mediaItems is assigned, so the toast reports this scan's count.
        ThreadManager.post(2) {
            showScanCount()
        }
    }

    fun copyFirstImage() {
        val mediaModels = mediaItems
        // This check keeps copyFirstImageToPublic's !! and [0] from throwing.
        if (null == mediaModels || mediaModels.isEmpty()) {
            Toast.makeText(
                AppContextHolder.getContext(),
                "请先扫描图片列表",
                Toast.LENGTH_SHORT
            ).show()

        } else {
            ThreadManager.execute {
                copyFirstImageToPublic()
            }
        }
    }

    /**
     * Represents one scanned image row. equals compares all five fields and hashCode mixes the
     * same five fields, so equal items always hash alike.
     */
    class MediaStoreItem(
        val mediaId: Long,
        private val displayName: String,
        private val dateTaken: Date,
        val contentUri: Uri,
        val path: String,
    ) {

        companion object {
            private val diffCallback = object : DiffUtil.ItemCallback<MediaStoreItem>() {

                override fun areItemsTheSame(
                    oldItem: MediaStoreItem,
                    newItem: MediaStoreItem
                ): Boolean {
                    return oldItem.mediaId == newItem.mediaId
                }

                override fun areContentsTheSame(
                    oldItem: MediaStoreItem,
                    newItem: MediaStoreItem
                ): Boolean {
                    return oldItem == newItem
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MediaStoreItem) return false

            if (mediaId != other.mediaId) return false
            if (displayName != other.displayName) return false
            if (dateTaken != other.dateTaken) return false
            if (contentUri != other.contentUri) return false
            if (path != other.path) return false

            return true
        }

        override fun hashCode(): Int {
            var result = mediaId.hashCode()
            result = 31 * result + displayName.hashCode()
            result = 31 * result + dateTaken.hashCode()
            result = 31 * result + contentUri.hashCode()
            result = 31 * result + path.hashCode()
            return result
        }

        override fun toString(): String {
            return "MediaStoreModel(id=$mediaId, displayName=$displayName, dateTaken=$dateTaken, " +
                    "contentUri=$contentUri, path=$path)"
        }


    }

    /**
     * Draws a 300x300 square of one colour and writes it as a PNG to path, overwriting any
     * existing file. Open and write failures are swallowed, so the caller sees no error.
     */
    private fun createSolidColorPng(path: String, color: Int) {
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = color
        canvas.drawRect(0f, 0f, 300f, 300f, paint)
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(path)
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.flush()
            out.close()
        } catch (e: Exception) {

        } finally {
            // The finally block releases the stream if compress throws; closing an already closed
            // FileOutputStream does nothing.
            if (null != out) {
                try {
                    out.close()
                } catch (ignore: IOException) {

                }
            }
        }
    }

    /**
     * Writes red, yellow and blue PNGs into the app's test_share external files directory,
     * replacing the files from the last run. It then sends them as a multi-image share request to
     * open the share panel; the files must exist before the message is sent.
     */
    fun shareTestImages() {
        //test
        val path = ArrayList<String>();

        var testImgPath: String =
            AppContextHolder.getAppContext().getExternalFilesDir("test_share")!!.absolutePath + "/share_image_1.png";
        createSolidColorPng(testImgPath, Color.RED);
        path.add(testImgPath);

        testImgPath =
            AppContextHolder.getAppContext().getExternalFilesDir("test_share")!!.absolutePath + "/share_image_2.png";
        createSolidColorPng(testImgPath, Color.YELLOW);
        path.add(testImgPath);

        testImgPath =
            AppContextHolder.getAppContext().getExternalFilesDir("test_share")!!.absolutePath + "/share_image_3.png";
        createSolidColorPng(testImgPath, Color.BLUE);
        path.add(testImgPath);

        val sourceType: ShareSourceType = ShareSourceType.MULTI_IMAGE;
        val builder2: ShareParams.Builder = ShareParams.Builder();
        builder2.setSourceType(sourceType);
        builder2.setImageList(path);
        val par = builder2.build();
        EventDispatcher.getInstance()
            .sendMessage(MessageIds.BROWSER_UI_TOP_SHOW_SHARE_PANEL, 0, 0, par);

    }

    /**
     * Requires a prior non-empty scan, because mediaItems!![0] throws otherwise.
     */
    fun copyFirstImageToPublic() {
        val item = mediaItems!![0]
        // Under scoped storage the copy goes by content URI through SafUtils, and
        // CopyResultCallback reports the outcome. Otherwise the file at its DATA path is copied
        // into the public pictures directory.
        if (SafUtils.isScopedStorage()) {
            SafUtils.copyMediaFiles(listOf(item.contentUri), null, CopyResultCallback())
        } else {
            //NON-scoped storage
            val file = File(item.path)
            FileUtils3.copyFile(file, File(PathConfig.getPublicPicturesPath()))
            ThreadManager.post(2, CopySuccessToast2())
        }

    }

    fun deleteFirstImage() {
        val mediaItems = mediaItems
        if (null == mediaItems || mediaItems.isEmpty()) {
            Toast.makeText(
                AppContextHolder.getContext(),
                "请先扫描图片列表",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            ThreadManager.execute {
                deleteFirstImageFromStorage()
            }
        }
    }

    /**
     * Calls renameMediaFile directly rather than through ThreadManager.execute. The new name ends
     * in the current millisecond time, for example 1700000000000, so repeated exports get distinct
     * names.
     */
    fun exportFirstImage() {
        if (null == mediaItems || mediaItems!!.isEmpty()) {
            Toast.makeText(
                AppContextHolder.getContext(),
                "请先扫描图片列表",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            val item = mediaItems!![0]
            val timeMillis = System.currentTimeMillis()
            SafUtils.renameMediaFile(item.contentUri, "quark_test_$timeMillis", ExportResultCallback())
        }

    }

    /**
     * Under scoped storage the item is moved by URI with ToggleResultCallback. Otherwise the file
     * is copied to the public pictures directory, the original is deleted, and MoveSuccessToast is
     * posted.
     */
    fun deleteFirstImageFromStorage() {
        val item = mediaItems!![0]
        if (SafUtils.isScopedStorage()) {
            SafUtils.moveMediaFiles(listOf(item.contentUri), null, ToggleResultCallback())
        } else {
            val file = File(item.path)
            FileUtils3.copyFile(file, File(PathConfig.getPublicPicturesPath()))
            file.let { FileUtils3.deleteFile(it) }
            ThreadManager.post(2, MoveSuccessToast())

        }


    }

    /**
     * Before any scan, mediaItems is null and the text shows "null" instead of a number.
     */
    fun showScanCount() {
        Toast.makeText(
            AppContextHolder.getContext(),
            "扫描图片数量：" + mediaItems?.size,
            Toast.LENGTH_SHORT
        ).show()
    }
}
