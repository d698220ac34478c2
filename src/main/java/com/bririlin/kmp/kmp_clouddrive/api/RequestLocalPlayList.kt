package com.bririlin.kmp.kmp_clouddrive.api

import app.servicelocator.ServiceLocator

/**
 * 请求本地视频播放列表
 */
suspend fun requestLocalPlayList(params: Map<String, String?>) = ServiceLocator.getInstances(CloudDriveApi::class.java, false)?.fetch(params)!!
