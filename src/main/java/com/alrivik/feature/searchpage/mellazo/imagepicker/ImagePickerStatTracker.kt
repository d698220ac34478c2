/*
 * Sends the image picker's statistics events to StatAgent, with each method mapping one user
 * action to one of the prebuilt events. A single enabled flag, false by default, is checked at the
 * start of every method, so nothing is recorded until setEnabled(true) is called. Most actions go
 * through onEvent. The album and sample button clicks go through onClick, and the two picture
 * clicks go through onClickWithArgs with extra string properties.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.searchpage.cms.ImageSearchSampleConfig
import java.io.File

/**
 * 图片选择器统计追踪工具类
 * 提供静态方法来记录图片选择器相关的用户行为统计
 */
object ImagePickerStatTracker {

    /**
     * Shared by all tracking methods and read again on each call, so toggling it takes effect for
     * the next event.
     */
    private var enabled: Boolean = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * 记录相册列表点击事件
     */
    fun trackAlbumListClick() {
        if (!enabled) return
        StatAgent.onEvent(albumListClickEvent)
    }

    /**
     * 记录全部图片按钮点击事件
     */
    fun trackAllPictureButtonClick() {
        if (!enabled) return
        StatAgent.onEvent(allPictureButtonClickEvent)
    }

    /**
     * 记录相机按钮点击事件
     */
    fun trackCameraButtonClick() {
        if (!enabled) return
        StatAgent.onEvent(cameraButtonClickEvent)
    }

    /**
     * 记录图片点击事件
     * @param pictureSize 图片大小（字节）
     */
    fun trackPictureClick(pictureSize: Long) {
        if (!enabled) return
        val properties = mutableMapOf<String, String>()
        // The byte count is sent as a decimal string, for example 204800 becomes "204800".
        properties["picture_size"] = pictureSize.toString()
        StatAgent.onClickWithArgs(pictureClickEvent, properties)
    }

    /**
     * 记录相册按钮点击事件
     */
    fun trackAlbumButtonClick() {
        if (!enabled) return
        StatAgent.onClick(albumButtonClickEvent)
    }

    /**
     * 记录相册展示事件
     */
    fun trackAlbumShow() {
        if (!enabled) return
        StatAgent.onEvent(albumShowEvent)
    }

    /**
     * 记录文件按钮点击事件
     */
    fun trackFileButtonClick() {
        if (!enabled) return
        StatAgent.onEvent(fileButtonClickEvent)
    }

    /**
     * 记录样例图片点击事件
     */
    fun trackSamplePictureClick(item: ImageSearchSampleConfig.SampleItem) {
        if (!enabled) return
        val properties = mutableMapOf<String, String>()
        // Only the last path segment is reported, for example "a/b/cat.png" gives "cat.png". If
        // creating the File throws, the raw image string is sent instead.
        try {
            properties["picture_name"] = File(item.image).name
        } catch (e: Exception) {
            properties["picture_name"] = item.image
        }
        properties["query"] = item.query
        StatAgent.onClickWithArgs(samplePictureClickEvent, properties)
    }

    /**
     * 记录样例图片按钮点击事件
     */
    fun trackSampleButtonClick() {
        if (!enabled) return
        StatAgent.onClick(sampleButtonClickEvent)
    }

    /**
     * 记录样例图片展示事件
     */
    fun trackSampleShow() {
        if (!enabled) return
        StatAgent.onEvent(sampleShowEvent)
    }

    /**
     * 记录输入按钮点击事件
     */
    fun trackInputButtonClick() {
        if (!enabled) return
        StatAgent.onEvent(inputButtonClickEvent)
    }
}
