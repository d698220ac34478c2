/*
 * Ends a Tracer span for a search-suggest request, putting the outcome, timing, query and result
 * counts into a string dimension map. The span code is 0 when response.code is 0, otherwise -1.
 * Building the map and ending the trace are each wrapped so failures come back as Result values.
 */
package com.bririlin.kmp_ai_studio.itrace

import com.bririlin.kmp_ai_studio.http.data.AsSearchSuggestResponse
import com.bririlin.kmp_ai_studio.search.bean.AsSearch
import trace.Tracer

object SearchSuggestTraceReporter {

    private fun putIfNotNull(dimension: MutableMap<String, String>, k: String, v: String?) {
        if (v != null) dimension[k] = v
    }

    /**
     * 埋点信息：
     * 1.dim_0: 0.字符校验通过；1.字符校验不通过；
     * 2.dim_1: 端到端耗时；
     * 3.dim_2: 0.请求失败；1.请求成功,code == 0;
     * 4.dim_3: 大搜请求失败后的错误提示；
     * 5.dim_4: 返回internal列表的元素个数；
     * 6.indavg_0: 数据类型为用户的个数；
     * 7.indavg_1: 数据类型为文章的个数；
     * 8.indavg_2: 端到端耗时；
     * 9.data: 大搜返回的结果列表。
     */
    fun Tracer.endSearchSuggestTrace(
        response: AsSearchSuggestResponse,
        checkHeadSearchMatch: Boolean,
        endToEndDuration: Long,
        query: String
    ): Result<Result<Unit>> = runCatching {
        val dimension = mutableMapOf<String, String>()
        val spanCode = if (response.code == 0) 0 else -1
        putIfNotNull(dimension, "dim_0", if (checkHeadSearchMatch) "1" else "0") //校验字符校验是否通过
        putIfNotNull(dimension, "dim_1", endToEndDuration.toString())
        putIfNotNull(dimension, "dim_2", if (response.code == 0) "1" else "0")
        // Only when response.msg is null on a failed request is dim_3 left out.
        putIfNotNull(dimension, "dim_3", if (response.code == 0) "success" else response.msg)
        // A null data or results list becomes the text "null" rather than a skipped key.
        putIfNotNull(dimension, "dim_4", response.data?.results?.size.toString())
        putIfNotNull(dimension, "dim_5", query)
        // Results are counted by subtype, so two users and one article give "2" here and "1" for
        // indavg_1.
        putIfNotNull(dimension, "indavg_0", response.data?.results?.filterIsInstance<AsSearch.AsSearchUser>()?.size.toString())
        putIfNotNull(dimension, "indavg_1", response.data?.results?.filterIsInstance<AsSearch.AsSearchArticle>()?.size.toString())
        putIfNotNull(dimension, "indavg_2", endToEndDuration.toString())
        putIfNotNull(dimension, "data", response.data?.results.toString())

        // Inner runCatching keeps a failing endTrace from escaping; the outer one catches
        // errors while building the dimensions.
        runCatching { endTrace(spanCode, dimension) }
    }
}
