/*
 * Presents a page's source name, id and index as an IndexedParamHolder and collects string
 * parameters for it.
 */
package com.alrivik.feature.study.main.practice.model.request

import com.alrivik.feature.study.main.practice.model.QuesPageModel
import app.walle.IndexedParamHolder

class QuestionRequestInfo(private val pageModel: QuesPageModel) :
    IndexedParamHolder {
    /**
     * LinkedHashMap keeps parameters in insertion order; setParams merges into the map, so an
     * existing key is overwritten rather than the map being cleared.
     */
    private val args: MutableMap<String, String> = LinkedHashMap()

    override fun getName(): String = pageModel.source.sourceFrom

    override fun getId(): String = pageModel.pageId

    override fun getIndex(): Int = pageModel.index

    override fun setParams(args: Map<String, String>) {
        this.args.putAll(args)
    }

    override fun putParam(key: String, value: String) {
        args[key] = value
    }

    override fun isReady(): Boolean {
        return false
    }

}
