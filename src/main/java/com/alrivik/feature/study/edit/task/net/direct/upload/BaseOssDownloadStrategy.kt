/*
 * Gives upload strategies a download helper that wraps a DirectUploadEmitter in an Observable. The
 * emitter gets the bucket, the key, this strategy and the shared stat map.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import io.reactivex.Observable as RxObservable

abstract class BaseOssDownloadStrategy : AbsUploadStrategy() {

    // Downloads an object's bytes with the OSS SDK
    protected fun downloadBytes(
        bucketName: String,
        objectKey: String,
        statMap: MutableMap<String, String>
    ): RxObservable<ByteArray?> {
        // Captured when the Observable is built, not when it is subscribed.
        val startTime = System.currentTimeMillis()
        return RxObservable.create(
            DirectUploadEmitter(
                bucketName,
                objectKey,
                this,
                statMap,
                startTime
            )
        )
    }
}
