package com.brarelor.canvas.utils

import android.util.LruCache

/**
 * 图片缓存类
 * 用于缓存画布中使用的图片数据
 * 使用LruCache实现内存管理，超过设定容量时自动回收最久未使用的图片
 *
 * @property maxCacheSizeBytes 缓存容量上限（字节单位）
 * @property cache 缓存内部实现，Key为String（通常是图片路径或url），Value为图片数据（ByteArray）
 */
class CanvasImageCache(
    val maxCacheSizeBytes: Int
) {
    companion object {
        private const val TAG = "CanvasImageCache"
    }

    // 图片缓存，Key为图片路径，Value为图片数据（ByteArray)
    private val cache = object : LruCache<String, ByteArray>(maxCacheSizeBytes) {
        /**
         * 计算缓存条目的大小
         *
         * @param key 缓存键（通常是图片路径或url）
         * @param value 缓存值（图片数据）
         * @return 缓存条目的字节大小
         */
        override fun sizeOf(key: String, value: ByteArray): Int {
            // Sizing by byte count makes the LruCache limit a byte budget rather than an entry
            // count, so a cache built with 4 * 1024 * 1024 holds about 4 MB of image data in
            // total.
            return value.size
        }
        
        /**
         * 当条目被移除时的回调
         *
         * @param evicted 是否是被自动驱逐的（而非手动移除）
         * @param key 缓存键
         * @param oldValue 被移除的值
         * @param newValue 新的值（如果替换）
         */
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: ByteArray, newValue: ByteArray?) {
            // 当条目被移除时的回调
            if (evicted) {
                // This value is not used anywhere; the callback does nothing else when an entry is
                // evicted.
                val releasedBytes = oldValue.size
            }
        }
    }
    
    /**
     * 放入图片到缓存中
     * 如果图片大小超过缓存上限，则不进行缓存
     *
     * @param key 缓存键（图片路径/url）
     * @param value 要缓存的图片数据（ByteArray）
     */
    fun put(key: String, value: ByteArray) {
        val imageSizeBytes = value.size
        // 如果图片大小超过缓存上限，则不进行缓存
        if (value.size > maxCacheSizeBytes) {
            // Skipping the put here stops a single oversized image from going into the cache,
            // which would otherwise trim every other entry out to make room.
            return
        }
        // 放入缓存
        cache.put(key, value)
    }
    
    /**
     * 从缓存中获取图片数据
     *
     * @param key 缓存键（图片路径/url）
     * @return 图片数据（ByteArray），不存在则返回null
     */
    fun get(key: String): ByteArray? {
        return cache.get(key)
    }
    
    /**
     * 从缓存中移除指定的图片
     *
     * @param key 要移除的图片的缓存键（路径/url）
     * @return 被移除的图片数据（ByteArray），不存在则返回null
     */
    fun remove(key: String): ByteArray? {
        return cache.remove(key)
    }
    
    /**
     * 清空整个缓存
     * 移除所有缓存的图片
     */
    fun clear() {
        cache.evictAll()
    }
    
    /**
     * 获取当前缓存中条目的数量
     *
     * @return 当前缓存中图片的数量
     */
    fun size(): Int {
        // This counts entries, not bytes, because sizeOf reports bytes and size() would return the
        // byte total.
        return cache.snapshot().size
    }
    
    /**
     * 获取缓存的最大容量（MB单位）
     *
     * @return 最大缓存容量（MB）
     */
    fun getMaxCacheSizeMB(): Int {
        // Integer division rounds down, so a limit of 1.5 MB reports 1 and anything under 1 MB
        // reports 0.
        return maxCacheSizeBytes / (1024 * 1024)
    }
}
