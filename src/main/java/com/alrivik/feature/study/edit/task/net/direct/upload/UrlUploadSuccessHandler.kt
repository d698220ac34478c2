/*
 * Passes each extracted response data object to the uploader's fillLogStats so statMap holds its
 * statistics; PhotoUploadStrategy uses it as the URL upload's doOnNext hook, before the result
 * image is fetched.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import app.functions.BooleanCallback
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean

internal class UrlUploadSuccessHandler(
    private val uploader: PhotoUploadStrategy,
    private val statMap: MutableMap<String, String>,
) : BooleanCallback<PhotoResponseBean.Data, Unit> {
    override fun invoke(value: PhotoResponseBean.Data) {
        val data: PhotoResponseBean.Data = value
        uploader.fillLogStats(statMap, data)
    }
}
