/*
 * Builds the body of an Observable that yields bytes. On subscription it creates a request for the
 * given chid and product and attaches a progress listener. It then asks OssStsKeyManager for an
 * STS key and maps that key through OssClientCastFunction, which is built on an OssClientFactory.
 * The mapped result and the request go to UploadFlowHandler, which feeds the emitter; a failure in
 * the key step goes to UploadErrorHandler with the same emitter.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import oss.OssSimpleRequest as AccessibleManager
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKeyManager
import io.reactivex.ObservableEmitter as StreamEmitter
import io.reactivex.ObservableOnSubscribe as SubscribeHandler

internal class DirectUploadEmitter(
    private val chid: String,
    private val product: String,
    private val strategy: BaseOssDownloadStrategy,
    private val statMap: MutableMap<String, String>,
    private val startTime: Long,
) : SubscribeHandler<ByteArray?> {
    override fun subscribe(emitter: StreamEmitter<ByteArray?>) {
        val product: String = this.product
        val statMap: MutableMap<String, String> = this.statMap
        val startTime: Long = this.startTime
        val manager = AccessibleManager(chid, product)
        // The listener is attached before the key request starts, so it is already set when the
        // request reaches UploadFlowHandler.
        manager.setCallback(GetObjProgressListener())
        val stsKeyManager = OssStsKeyManager.instance
        val mapper = OssClientFactory()
        val mappedFuture = stsKeyManager.getStsKey(chid, statMap)
            .map(OssClientCastFunction(mapper))
        // Each subscription starts its own key request, and results reach the caller only through
        // the emitter that both handlers receive.
        mappedFuture.subscribe(UploadFlowHandler(manager, startTime, statMap, emitter, chid, product)::invoke, UploadErrorHandler(emitter)::invoke)
    }
}
