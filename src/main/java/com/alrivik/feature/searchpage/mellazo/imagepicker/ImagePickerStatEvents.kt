package com.alrivik.feature.searchpage.mellazo.imagepicker

import app.stat4.SpmUtils
import app.stat4.StatEvent

/*
 * 图片选择器统计事件
 * 统一管理所有图片选择器相关的统计事件
 */

/**
 * 创建统计事件的统一工厂方法
 * @param actionId 事件ID
 * @param pageName spm 中的区块名
 * @param spmB spm 中的点位名
 * @return StatEvent 统计事件对象
 */
private fun createStatEvent(actionId: String, pageName: String, spmB: String): StatEvent =
    StatEvent.of("Page_upload_album", actionId, SpmUtils.withPrefixAndTwoParts("upload_album", pageName, spmB), "search")

/**
 * 样例图片展示事件
 */
val sampleShowEvent = createStatEvent("sample_image_show","sample_image", "0")

/**
 * 样例图片按钮点击事件
 */
val sampleButtonClickEvent = createStatEvent("sample_image_button_click","sample_image", "sample_image_button")

/**
 * 样例图片点击事件
 */
val samplePictureClickEvent = createStatEvent("sample_image_picture_click","sample_image", "picture")

/**
 * 本地相册展示事件
 */
val albumShowEvent = createStatEvent("local_album_show","local_album", "0")

/**
 * 本地相册按钮点击事件
 */
val albumButtonClickEvent = createStatEvent("local_album_button_click","local_album", "local_album_button")

/**
 * 图片点击事件
 */
val pictureClickEvent = createStatEvent("local_album_picture_click","local_album", "picture")

/**
 * 输入按钮点击事件
 */
val inputButtonClickEvent = createStatEvent("local_album_input_button_click","local_album", "input_button")

/**
 * 相册列表点击事件
 */
val albumListClickEvent = createStatEvent("local_album_album_list_click","local_album", "album_list")

/**
 * 全部图片按钮点击事件
 */
val allPictureButtonClickEvent = createStatEvent("local_album_all_picture_button_click","local_album", "all_picture_button")

/**
 * 文件按钮点击事件
 */
val fileButtonClickEvent = createStatEvent("local_album_file_button_click","local_album", "file_button")

/**
 * 相机按钮点击事件
 */
val cameraButtonClickEvent = createStatEvent("local_album_camera_button_click","local_album", "camera_button")
