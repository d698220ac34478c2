/*
 * Hands the save name, file path and nullable callback to a SaveImageToGalleryTask run through
 * ThreadManager.execute.
 */
package com.alrivik.feature.study.main.weblongpic

import com.alrivik.feature.study.main.export.ExportCallback
import com.ucweb.common.util.thread.ThreadManager

object LongPicSave {
    @JvmStatic
    fun saveLongPicture(filePath: String, saveName: String, callback: ExportCallback?) {
        ThreadManager.execute(SaveImageToGalleryTask(saveName, filePath, callback))
    }
}
