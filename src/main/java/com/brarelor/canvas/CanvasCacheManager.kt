/*
 * Process-wide singleton holding mask byte arrays and Int-to-Int maps for three edit features,
 * with a reset for each feature and one combined reset.
 */
package com.brarelor.canvas

object CanvasCacheManager {
    /**
     * 消除-提取的主体蒙版
     */
    var panoramaMask : ByteArray? = null

    var panoramaMap = HashMap<Int,Int>()

    /**
     * 抠图-提取的主体
     */
    var matingMask : ByteArray? = null

    var matingMap = HashMap<Int,Int>()

    var matingMainBody : ByteArray? = null

    /**
     * 重绘-提取的主体
     */
    var redrawMask : ByteArray? = null

    var redrawMap = HashMap<Int,Int>()

    var waterMask : ByteArray? = null

    var hasHuman : Boolean = true

    var isInitEliminate = false

    var missWaterMask : Boolean? = false
    
    var maxErrorRequestCount = 10

    fun resetEliminate(){
        waterMask = null
        // After this reset hasHuman reads false, although its initial value is true.
        hasHuman = false
        isInitEliminate = false
        panoramaMask = null
        // Maps are replaced rather than cleared, so anyone still holding the old map keeps its
        // entries.
        panoramaMap = HashMap()
        missWaterMask = false
    }

    fun resetMatting(){
        matingMask = null
        matingMainBody = null
        matingMap = HashMap()
    }

    fun resetRedraw(){
        redrawMask = null
        redrawMap = HashMap()
    }

    fun reset(){
        resetEliminate()
        resetMatting()
        resetRedraw()
    }

    /**
     * True until either mask setter runs after resetEliminate; a setter called with null data
     * still counts as initialized.
     */
    fun eliminateEmpty() : Boolean{
        return !isInitEliminate
    }

    fun setCurrentWaterMask(data : ByteArray?) {
        isInitEliminate = true
        waterMask = data
    }

    fun setCurrentPanoramMask(data : ByteArray?) {
        isInitEliminate = true
        panoramaMask = data
    }
}
