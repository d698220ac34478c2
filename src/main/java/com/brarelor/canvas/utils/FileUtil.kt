/*
 * Writes bitmaps as PNG files into the app's internal files directory, then lists or deletes them
 * by the shared "image_" name prefix. The list and clear methods read the files directory of the
 * context they are passed, not the constructor's.
 */
package com.brarelor.canvas.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import java.io.File
import java.io.FileOutputStream

class FileUtil(
    private val context: Context,
    private val editorContext: EditorSession,
) {
    private val TAG = "CanvasFileUtil"

    /**
     * 保存Bitmap到本地文件
     *
     * @param resource 要保存的Bitmap对象
     * @return 保存成功后的图片路径，失败返回空字符串
     */
    fun saveToLocal(resource: Bitmap): String {
        // The millisecond timestamp keeps names distinct unless two saves land in the same
        // millisecond, when the later save overwrites the earlier file.
        val fileName = "image_${System.currentTimeMillis()}.png"
        val file = File(context.filesDir, fileName)
        var result = ""
        try {
            val saved = FileOutputStream(file).use { fos ->
                resource.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            // 返回文件路径
            if (saved) result = file.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "保存图片失败: ${e.message}", e)
        }
        // Stays empty when compress returns false or when opening or writing the file throws.
        return result
    }

    /**
     * 获取应用内部存储目录下所有保存的图片
     *
     * @return 图片路径列表
     */
    fun getAllSavedImages(context: Context): List<String> {
        val files = context.filesDir.listFiles()
        return files?.filter { it.name.startsWith("image_") }?.map { it.absolutePath } ?: emptyList()
    }
    
    /**
     * 清除所有保存的图片
     */
    fun clearSavedImages(context: Context) {
        val files = context.filesDir.listFiles()
        files?.filter { it.name.startsWith("image_") }?.forEach { it.delete() }
    }
    
}
