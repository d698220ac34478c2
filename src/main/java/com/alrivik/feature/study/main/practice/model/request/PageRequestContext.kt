/*
 * Presents one QuesPageModel as the global context that the request-chain nodes read. Its three
 * properties expose the page's original key, compressed key and result repository, while name,
 * index and id come from the page's source and fields.
 */
package com.alrivik.feature.study.main.practice.model.request

import com.alrivik.feature.study.edit.task.process.CaptureProcessContext
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE
import com.alrivik.feature.study.main.practice.model.QuesPageModel
import app.remover.RemoverCacheKey
import app.remover.RemoverResultRepository

class PageRequestContext(
    private val pageModel: QuesPageModel,
    val requestParam: RequestParam
) : CaptureProcessContext {

    /**
     * This getter has no backing field, so each access rereads the page; a key that changes on the
     * page is seen by later nodes.
     */
    val sourceRequest: RemoverCacheKey
        get() = pageModel.originalKey

    val currentRequest: RemoverCacheKey
        get() = pageModel.compressedKey

    val requestCache: RemoverResultRepository
        get() = pageModel.imageRepo

    override fun setParams(args: Map<String, String>) {
    }

    override fun putParam(key: String, value: String) {
    }

    override fun isReady(): Boolean {
        return false
    }

    override fun getName(): String {
        return pageModel.source.sourceFrom
    }

    override fun getIndex(): Int {
        return pageModel.index
    }

    override fun getId(): String {
        return pageModel.pageId
    }

    override fun getCaptureMode(): CAPTURE_MODE? {
        return null
    }
}
