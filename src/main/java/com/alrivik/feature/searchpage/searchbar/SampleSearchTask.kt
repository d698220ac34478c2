/*
 * Turns a sample item's local image path into a SearchPhotoItem tagged "sample", has the presenter
 * fill its MIME info, then posts SearchBarPresenter.applySampleImage through ThreadManager.
 */
package com.alrivik.feature.searchpage.searchbar

import app.velvavio.SearchPhotoItem
import com.alrivik.feature.searchpage.cms.ImageSearchSampleConfig
import com.ucweb.common.util.thread.ThreadManager
import java.io.File
import java.util.Locale

class SampleSearchTask(
    @JvmField val presenter: SearchBarPresenter,
    @JvmField val sampleItem: ImageSearchSampleConfig.SampleItem?,
) : Runnable {

    override fun run() {
        // sampleItem must be non-null when run; a null throws here.
        val imagePath = sampleItem!!.image
        val imgFile = File(imagePath)
        // A missing file ends the task without building or posting anything.
        if (imgFile.exists()) {
            val fileName = imgFile.getAbsolutePath()
            val index = fileName.lastIndexOf('.')
            var ext = ""
            // For "/a/b.JPG" index is 4, giving "jpg"; no dot or a trailing dot keeps ext "".
            if ((fileName.isNotEmpty()) && index != -1 && index != fileName.length - 1) {
                ext = fileName.substring(index + 1).lowercase(Locale.ROOT)
            }
            val image =
                SearchPhotoItem(imagePath, true, imgFile.length(), ext, imgFile.getName())
            image.uploadHint = "sample"
            presenter.fillImageMimeInfo(image)
            ThreadManager.post(Runnable { SearchBarPresenter.applySampleImage(presenter, image, sampleItem) })
        }
    }
}
