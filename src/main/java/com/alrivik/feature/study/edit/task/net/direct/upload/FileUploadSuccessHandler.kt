/*
 * Takes a decoded result pair and hands only its data element to the uploader's fillLogStats,
 * which records statistics into statMap; the second element, the byte payload, is not read.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Pair
import app.functions.BooleanCallback
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean

internal class FileUploadSuccessHandler(
    private val uploader: DirectUploadStrategy,
    private val statMap: MutableMap<String, String>,
) : BooleanCallback<Pair<PhotoResponseBean.Data, ByteArray?>, Unit> {
    override fun invoke(value: Pair<PhotoResponseBean.Data, ByteArray?>) {
        val data: PhotoResponseBean.Data = value.first
        uploader.fillLogStats(statMap, data)
    }
}
