/*
 * Keeps per-image derived files (several masks, a contour image, a serialized Int-to-Int map and
 * the image bitmap itself) under the app cache directory's canvas_cache folder, with an in-memory
 * map from image URL to a CacheData record holding each file's absolute path. Each save method
 * writes a file named from the URL's hashCode plus a fixed suffix, then stores a fresh CacheData
 * copy with that one path set. Readers and has-checks look the URL up in the map first and then
 * test or read the file, so an empty path or a missing file counts as no cache. Clear methods
 * delete files and then either blank one path or drop the whole entry. The map lives only in
 * memory, so lookups find only URLs saved through this instance.
 */
package com.brarelor.canvas.request

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.ConcurrentHashMap

class CanvasRequestCache(private val context: Context) {
    
    /**
     * Log tag used by every catch block below; the failures are logged and turned into null or
     * false, never rethrown.
     */
    private val TAG = "CanvasRequestCache"
    // 根据图片URL存储不同缓存
    private var cacheMap = ConcurrentHashMap<String, CacheData>()
    /**
     * Background scope on the IO dispatcher, used in this class only by clearAllFileExcludeUrl.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    
    /**
     * Copies every path of an existing record into a new CacheData, or builds one with all paths
     * empty when given null. Saves and clears change one field on this copy, so an instance a
     * caller already got from getFromCache is not altered under them.
     */
    private fun cloneCacheData(existingData: CacheData?): CacheData {
        return CacheData(
            imageBitmapPath = existingData?.imageBitmapPath ?: "",
            watermarkPath = existingData?.watermarkPath ?: "",
            portraitPath = existingData?.portraitPath ?: "",
            panoramaMaskPath = existingData?.panoramaMaskPath ?: "",
            panoramaMapPath = existingData?.panoramaMapPath ?: "",
            panoramaDotLineMaskPath = existingData?.panoramaDotLineMaskPath ?: "",
            contourPath = existingData?.contourPath ?: "",
            handWritingMaskPath = existingData?.handWritingMaskPath ?: "",
        )
    }

    /**
     * 清空缓存
     */
    fun clearAllCache() {
        // Deletes the files of every entry synchronously, ignoring each delete's result; files in
        // canvas_cache that no entry points to stay on disk.
        cacheMap.forEach { (_, data) ->
            File(data.watermarkPath).delete()
            File(data.portraitPath).delete()
            File(data.panoramaMaskPath).delete()
            File(data.panoramaMapPath).delete()
            File(data.contourPath).delete()
            File(data.handWritingMaskPath).delete()
            File(data.panoramaDotLineMaskPath).delete()
        }
        // Runs only after the loop, so every entry's files are visited before the map is emptied.
        cacheMap.clear()
    }
    /**
     * 清空缓存文件夹，但排除指定图片路径的缓存文件
     * @param excludeUrls 要排除的图片路径列表
     */
    fun clearAllFileExcludeUrl(excludeUrls: List<String>) {
        // Returns at once and deletes in the background. It works from the directory listing, not
        // from cacheMap, so map entries stay and may point at deleted files; the has-checks then
        // report false because they test exists().
        scope.launch {
            try {
                val cacheDir = File(context.cacheDir, "canvas_cache")
                if (!cacheDir.exists()) {
                    return@launch
                }

                // 用URL的hashCode作为缓存文件名前缀，与保存时的命名一致
                val excludePrefixes = excludeUrls.map { path ->
                    "${path.hashCode()}_"
                }

                // Example: URL "a" has hashCode 97, giving prefix "97_". That keeps
                // "97_portrait.png", while the trailing underscore keeps "970_portrait.png" from
                // matching. With an empty excludeUrls every file is deleted; if listFiles returns
                // null, nothing is.
                cacheDir.listFiles()?.forEach { file ->
                    // 检查文件名是否以任何排除前缀开头
                    val shouldExclude = excludePrefixes.any { prefix ->
                        file.name.startsWith(prefix)
                    }
                    
                    if (!shouldExclude) {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                // Failures end up only in the log; the caller has already returned and gets no
                // result.
                Log.e(TAG, "\u6e05\u9664\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
            }
        }
    }

    /**
     * 清除对应缓存（包含文件）
     */
    fun clearCache(imageUrl: String) {
        // Deletes all of this URL's files and removes the entry; an unknown URL does nothing.
        cacheMap[imageUrl]?.let { data ->
            File(data.watermarkPath).delete()
            File(data.portraitPath).delete()
            File(data.panoramaMaskPath).delete()
            File(data.panoramaMapPath).delete()
            File(data.contourPath).delete()
            File(data.handWritingMaskPath).delete()
            File(data.panoramaDotLineMaskPath).delete()
            cacheMap.remove(imageUrl)
        }
    }
    
    /**
     * 清除手写水印缓存（包含文件）
     */
    fun clearHandWritingMaskCache(imageUrl: String) {
        // Same pattern as the other single-kind clears: act only if the URL has an entry, delete
        // that one file, then replace the entry with a copy whose path is blanked and whose other
        // paths are kept.
        cacheMap[imageUrl]?.let { data ->
            File(data.handWritingMaskPath).delete()
            // Re-reads the map rather than copying data; the new record is built from whatever
            // entry is current at this moment.
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.handWritingMaskPath = ""
            cacheMap[imageUrl] = newData
        }
    }
    
    /**
     * 清除全景分割Map缓存（包含文件）
     */
    fun clearPanoramaMapCache(imageUrl: String) {
        cacheMap[imageUrl]?.let { data ->
            File(data.panoramaMapPath).delete()
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.panoramaMapPath = ""
            cacheMap[imageUrl] = newData
        }
    }
    
    /**
     * 清除全景分割Mask缓存（包含文件）
     */
    fun clearPanoramaMaskCache(imageUrl: String) {
        cacheMap[imageUrl]?.let { data ->
            File(data.panoramaMaskPath).delete()
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.panoramaMaskPath = ""
            cacheMap[imageUrl] = newData
        }
    }
    
    /**
     * 清除人像分割缓存（包含文件）
     */
    fun clearPortraitCache(imageUrl: String) {
        cacheMap[imageUrl]?.let { data ->
            File(data.portraitPath).delete()
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.portraitPath = ""
            cacheMap[imageUrl] = newData
        }
    }
    
    /**
     * 清除水印缓存（包含文件）
     */
    fun clearWatermarkCache(imageUrl: String) {
        cacheMap[imageUrl]?.let { data ->
            File(data.watermarkPath).delete()
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.watermarkPath = ""
            cacheMap[imageUrl] = newData
        }
    }

    /**
     * 获取缓存内容大小
     */
    fun getCacheSize(): Long {
        // Sums the lengths of the files the entries point to. A file that no longer exists adds 0,
        // because File.length returns 0L for a missing file.
        var size = 0L
        cacheMap.forEach { (_, data) ->
            size += File(data.watermarkPath).length()
            size += File(data.portraitPath).length()
            size += File(data.panoramaMaskPath).length()
            size += File(data.panoramaMapPath).length()
            size += File(data.contourPath).length()
            size += File(data.handWritingMaskPath).length()
            size += File(data.panoramaDotLineMaskPath).length()
        }
        return size
    }

    /**
     * Returns the current record object. Saves and clears put a new object in the map rather than
     * changing this one, so what the caller holds stays as it was.
     */
    fun getFromCache(imageUrl: String?):CacheData? {
        return cacheMap[imageUrl]
    }

    /**
     * 从缓存中获取手写水印Mask（byte数组）
     */
    fun getHandWritingMaskFromCache(imageUrl: String): ByteArray? {
        // Reads the whole file into memory; a missing entry or file gives null, and so does any
        // read error after it is logged.
        try {
            val data =  cacheMap[imageUrl] ?: return null
            val file = File(data.handWritingMaskPath)
            if (!file.exists()) return null
            
            return file.readBytes()
        } catch (e: Exception) {
            Log.e(TAG, "\u8bfb\u53d6\u624b\u5199\u6c34\u5370\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
        }
        return null
    }
    
    /**
     * 从缓存中获取全景分割Map（Map<Int, Int>）
     */
    @Suppress("UNCHECKED_CAST")
    fun getPanoramaMapFromCache(imageUrl: String): Map<Int, Int>? {
        // Deserializes the object that savePanoramaMapToCache wrote. The as? cast gives null when
        // the object is not a Map, including a null written for a null map; key and value types
        // are not checked at runtime, which is why the unchecked warning is suppressed.
        try {
            val data = cacheMap[imageUrl] ?: return null
            val file = File(data.panoramaMapPath)
            if (!file.exists()) return null
            
            return FileInputStream(file).use { fis ->
                val ois = ObjectInputStream(fis)
                ois.readObject() as? Map<Int, Int>
            }
        } catch (e: Exception) {
            Log.e(TAG, "\u8bfb\u53d6\u5168\u666f\u5206\u5272Map\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
        }
        return null
    }

    /**
     * 从缓存中获取水印（byte数组）
     */
    fun getWatermarkFromCache(imageUrl: String?): ByteArray? {
        // Same lookup-then-read flow as the handwriting mask reader, returning null for a missing
        // entry, a missing file or a read error.
        try {
            val data = cacheMap[imageUrl] ?: return null
            val file = File(data.watermarkPath)
            if (!file.exists()) return null
            return file.readBytes()
        } catch (e: Exception) {
            Log.e(TAG, "\u8bfb\u53d6\u6c34\u5370\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
        }
        return null
    }

    /**
     * 检查缓存是否存在
     */
    fun hasCache(imageUrl: String): Boolean {
        // True only when both the watermark and portrait files exist; the other kinds do not
        // affect the result.
        val data = cacheMap[imageUrl] ?: return false
        val watermark = File(data.watermarkPath).exists()
        val portrait = File(data.portraitPath).exists()
        return watermark && portrait
    }
    
    /**
     * 检查手写水印缓存是否存在
     */
    fun hasHandWritingMaskCache(imageUrl: String): Boolean {
        val data = cacheMap[imageUrl] ?: return false
        // The isNotEmpty check comes first, so a path blanked by a clear method gives false
        // without consulting the filesystem.
        return data.handWritingMaskPath.isNotEmpty() && File(data.handWritingMaskPath).exists()
    }
    
    /**
     * 检查全景分割Map缓存是否存在
     */
    fun hasPanoramaMapCache(imageUrl: String): Boolean {
        val data = cacheMap[imageUrl] ?: return false
        return data.panoramaMapPath.isNotEmpty() && File(data.panoramaMapPath).exists()
    }
    
    /**
     * 检查全景分割Mask缓存是否存在
     */
    fun hasPanoramaMaskCache(imageUrl: String): Boolean {
        val data = cacheMap[imageUrl] ?: return false
        return data.panoramaMaskPath.isNotEmpty() && File(data.panoramaMaskPath).exists()
    }
    
    /**
     * 检查人像分割缓存是否存在
     */
    fun hasPortraitCache(imageUrl: String): Boolean {
        val data = cacheMap[imageUrl] ?: return false
        return data.portraitPath.isNotEmpty() && File(data.portraitPath).exists()
    }
    
    /**
     * 检查水印分割缓存是否存在
     */
    fun hasWatermarkCache(imageUrl: String): Boolean {
        val data = cacheMap[imageUrl] ?: return false
        return data.watermarkPath.isNotEmpty() && File(data.watermarkPath).exists()
    }

    /**
     * Encodes the bitmap as PNG, a lossless format for which Android ignores the quality value of
     * 100.
     */
    fun saveBitmapToCache(imageUrl: String?, imageBitmap: Bitmap) : Boolean{
        if (imageUrl.isNullOrBlank()) return false
        try {
            val cacheDir = File(context.cacheDir, "canvas_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            // The name comes from String.hashCode. For example, "ab" gives 97*31+98 = 3105, so the
            // file is "3105_imageBitmap.png"; a negative hash keeps its minus sign. Saving again
            // for the same URL overwrites the same file.
            val hashKey = imageUrl.hashCode().toString()
            val bitmapFile = File(cacheDir, "${hashKey}_imageBitmap.png")
            FileOutputStream(bitmapFile).use { fos ->
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            // The file is written before the map changes, so a failed write throws first and
            // leaves the entry untouched.
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.imageBitmapPath = bitmapFile.absolutePath ?: ""
            cacheMap[imageUrl] = newData
            return true
        } catch (e: Exception) {
            Log.e(TAG, "\u4fdd\u5b58Bitmap\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
            return false
        }

    }


    /**
     * 保存边缘检测结果到缓存
     */
    fun saveContourToCache(
        imageUrl: String?,
        bs: ByteArray?
    ) : Boolean{
        // A null or blank URL returns false before any file is created; past this check imageUrl
        // is smart-cast to non-null.
        if (imageUrl.isNullOrBlank()) return false
        try {
            val cacheDir = File(context.cacheDir, "canvas_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            val hashKey = imageUrl.hashCode().toString()
            val bitmapFile = File(cacheDir, "${hashKey}_contour.png")
            // Null bytes make the !! throw inside the try, so the method logs, returns false and
            // skips the map update.
            FileOutputStream(bitmapFile).use { fos ->
                fos.write(bs!!)
            }
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.contourPath = bitmapFile.absolutePath
            cacheMap[imageUrl] = newData
            return true
        } catch (e: Exception) {
            Log.e(TAG, "\u4fdd\u5b58\u8fb9\u7f18\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
            return false
        }
    }


    /**
     * 保存手写水印Mask到缓存
     */
    fun saveHandWritingMaskToCache(imageUrl: String?, handWritingMaskBytes: ByteArray?): Boolean {
        // Same flow as saveContourToCache, writing the bytes unchanged to the handwriting mask
        // file.
        if (imageUrl.isNullOrBlank()) return false
        try {
            val cacheDir = File(context.cacheDir, "canvas_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            val hashKey = imageUrl.hashCode().toString()
            val bitmapFile = File(cacheDir, "${hashKey}_handwriting_mask.png")
            FileOutputStream(bitmapFile).use { fos ->
                fos.write(handWritingMaskBytes!!)
            }
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.handWritingMaskPath = bitmapFile.absolutePath
            cacheMap[imageUrl] = newData
            return true
        } catch (e: Exception) {
            Log.e(TAG, "\u4fdd\u5b58\u624b\u5199\u6c34\u5370\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
            return false
        }
    }

      /**
     * 保存全景分割虚线Mask到缓存
     */
    fun savePanoramaDotLineMaskToCache(imageUrl: String?, maskBytes: ByteArray?): Boolean {
        // Same write-then-record flow, storing the bytes as the dot-line mask file.
        if (imageUrl.isNullOrBlank()) return false
        try {
            val cacheDir = File(context.cacheDir, "canvas_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()
            val hashKey = imageUrl.hashCode().toString()
            val maskFile = File(cacheDir, "${hashKey}_panorama_dot_line_mask.png")
            FileOutputStream(maskFile).use { fos ->
                fos.write(maskBytes!!)
            }
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.panoramaDotLineMaskPath = maskFile.absolutePath
            cacheMap[imageUrl] = newData
            return true
        } catch (e: Exception) {
            Log.e(TAG, "\u4fdd\u5b58\u5168\u666f\u5206\u5272\u865a\u7ebfMask\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
            return false
        }
    }
    
    /**
     * 保存全景分割Map到缓存
     */
    fun savePanoramaMapToCache(imageUrl: String?, map: Map<UInt, Int>?): Boolean {
        if (imageUrl.isNullOrBlank()) return false
        try {
            val cacheDir = File(context.cacheDir, "canvas_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            val hashKey = imageUrl.hashCode().toString()
            val mapFile = File(cacheDir, "${hashKey}_panorama_map.dat")
            
            // 将Map的键转换为Integer，得到Map<Integer, Integer>用于序列化
            val serializableMap = map?.entries?.associate{
                // toInt keeps the 32 bits and reads them as signed. For example, 4294967295u
                // becomes -1, and keys above Int.MAX_VALUE come back negative from
                // getPanoramaMapFromCache. Distinct UInt keys stay distinct.
                it.key.toInt() to it.value
            }
            
            // 使用ObjectOutputStream序列化Map
            FileOutputStream(mapFile).use { fos ->
                val oos = ObjectOutputStream(fos)
                // A null map gets here as a null serializableMap and is written as a null
                // reference; reading it back gives null.
                oos.writeObject(serializableMap)
                // Pushes ObjectOutputStream's buffered data into fos before use closes the file
                // stream.
                oos.flush()
            }
            
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.panoramaMapPath = mapFile.absolutePath
            cacheMap[imageUrl] = newData
            return true
        } catch (e: Exception) {
            Log.e(TAG, "\u4fdd\u5b58\u5168\u666f\u5206\u5272Map\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
            return false
        }
    }
    
    /**
     * 保存全景分割Mask到缓存
     */
    fun savePanoramaMaskToCache(imageUrl: String?, maskBytes: ByteArray?): Boolean {
        // Same flow as the other byte-array saves, writing the panorama mask file.
        if (imageUrl.isNullOrBlank()) return false
        try {
            val cacheDir = File(context.cacheDir, "canvas_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            val hashKey = imageUrl.hashCode().toString()
            val maskFile = File(cacheDir, "${hashKey}_panorama_mask.png")
            FileOutputStream(maskFile).use { fos ->
                fos.write(maskBytes!!)
            }
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.panoramaMaskPath = maskFile.absolutePath
            cacheMap[imageUrl] = newData
            return true
        } catch (e: Exception) {
            Log.e(TAG, "\u4fdd\u5b58\u5168\u666f\u5206\u5272Mask\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
            return false
        }
    }
    
    /**
     * 保存人像分割到缓存
     */
    fun savePortraitToCache(imageUrl: String?, portraitBytes: ByteArray?): Boolean {
        // Writes the portrait bytes unchanged. hasCache needs this file together with the
        // watermark file.
        if (imageUrl.isNullOrBlank()) return false
        try {
            val cacheDir = File(context.cacheDir, "canvas_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            val hashKey = imageUrl.hashCode().toString()
            val maskFile = File(cacheDir, "${hashKey}_portrait.png")
            FileOutputStream(maskFile).use { fos ->
                fos.write(portraitBytes!!)
            }
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.portraitPath = maskFile.absolutePath
            cacheMap[imageUrl] = newData
            return true
        } catch (e: Exception) {
            Log.e(TAG, "\u4fdd\u5b58\u4eba\u50cf\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
            return false
        }
    }

    /**
     * 保存水印到缓存
     */
    fun saveWatermarkToCache(imageUrl: String?, watermarkBytes: ByteArray?): Boolean {
        // Writes the watermark bytes unchanged and records the path that getWatermarkFromCache and
        // hasCache read.
        if (imageUrl.isNullOrBlank()) return false
        try {
            val cacheDir = File(context.cacheDir, "canvas_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            val hashKey = imageUrl.hashCode().toString()
            val maskFile = File(cacheDir, "${hashKey}_watermark.png")
            FileOutputStream(maskFile).use { fos ->
                fos.write(watermarkBytes!!)
            }
            val newData = cloneCacheData(cacheMap[imageUrl])
            newData.watermarkPath = maskFile.absolutePath
            cacheMap[imageUrl] = newData
            return true
        } catch (e: Exception) {
            Log.e(TAG, "\u4fdd\u5b58\u6c34\u5370\u7f13\u5b58\u5931\u8d25: ${e.message}", e)
            return false
        }
    }

}
