/*
 * Per-instance store of three kinds of mask data, each keyed by an Int content hash of an image.
 * calculateBitmapContentHash shrinks the bitmap to 32x32, reads its pixels and folds them into one
 * Int, and callers pass that value to the get/put pairs. A get returns null on a miss, and a put
 * overwrites any earlier entry for the same hash. The hash comes from a downscaled copy, so
 * different images can share a key.
 */
package com.brarelor.canvas

import android.graphics.Bitmap

class LNCanvasCache {
    
    private val smartMainBodyMaskCache = HashMap<Int, ByteArray>()
    private val segmentMaskCache = HashMap<Int, Pair<ByteArray, HashMap<Int, Int>>>()
    private val waterMaskCache = HashMap<Int, ByteArray>()
    
    fun calculateBitmapContentHash(bitmap: Bitmap?): Int {
        // A null bitmap always hashes to 0.
        if (bitmap == null) return 0
        
        val sampleSize = 32
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, sampleSize, sampleSize, true)
        
        val pixels = IntArray(sampleSize * sampleSize)
        scaledBitmap.getPixels(pixels, 0, sampleSize, 0, 0, sampleSize, sampleSize)
        
        var result = 0
        for (pixel in pixels) {
            // Folds with multiplier 31, and Int overflow wraps, so the result can be any Int,
            // negatives included.
            result = 31 * result + pixel
        }
        
        // createScaledBitmap may hand back the source itself when it already has the target size
        if (scaledBitmap !== bitmap) {
            scaledBitmap.recycle()
        }
        return result
    }
    
    fun clear() {
        smartMainBodyMaskCache.clear()
        segmentMaskCache.clear()
        waterMaskCache.clear()
    }
    
    fun getSmartMainBodyMask(imageHash: Int): ByteArray? {
        return smartMainBodyMaskCache[imageHash]
    }
    
    fun putSmartMainBodyMask(imageHash: Int, maskData: ByteArray) {
        smartMainBodyMaskCache[imageHash] = maskData
    }
    
    fun getSegmentMask(imageHash: Int): Pair<ByteArray, HashMap<Int, Int>>? {
        return segmentMaskCache[imageHash]
    }
    
    /**
     * Stores the mask and its map together, so one lookup returns both.
     */
    fun putSegmentMask(imageHash: Int, maskData: ByteArray, map: HashMap<Int, Int>) {
        segmentMaskCache[imageHash] = Pair(maskData, map)
    }
    
    fun getWaterMask(imageHash: Int): ByteArray? {
        return waterMaskCache[imageHash]
    }
    
    fun putWaterMask(imageHash: Int, maskData: ByteArray) {
        waterMaskCache[imageHash] = maskData
    }
}
