/*
 * Gets the IImageCompressHelper registered in ServiceLocator; the !! throws a NullPointerException
 * if the lookup returns null.
 */
@file:JvmName("ImageCompressHelperKt")

package com.bririlin.scank.feature.asset.upload

import app.servicelocator.ServiceLocator

// 根据 kmp 中的不同实现 获取 ImageCompressHelper
fun getImageCompressHelper(): IImageCompressHelper {
    return ServiceLocator.getService(IImageCompressHelper::class.java, false)!! as IImageCompressHelper
}
