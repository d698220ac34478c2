/*
 * Decides whether a URL opens a configured AI tool and, on a match, starts navigation as a side
 * effect. Each check reads the tool list from SearchAiToolConfigManager on every call, takes the
 * tool's deeplink through findAiToolData and compares URL paths only. A matching URL's query is
 * parsed into MellaZoUrlQueryParams, and navigateToCreate's result is returned.
 */
package com.alrivik.feature.mellazo2.tools

import android.net.Uri
import android.text.TextUtils
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager
import com.ucweb.common.util.network.URLUtil
import kotlin.jvm.JvmStatic
import com.alrivik.feature.mellazo2.tools.MellaZoNavigationKt.navigateToCreate

/**
 * URL matching logic for checking if a URL is an AI pic/video deeplink.
 */
public object AiToolUrlMatcher {
    /**
     * Returns the first entry with an equal key whose deeplink is a non-empty network URL. An
     * entry with that key but an unusable deeplink is skipped, so a later duplicate can still win.
     * A null or empty list, or no such entry, yields null.
     */
    @JvmStatic
    public fun findAiToolData(aiToolList: List<SearchAiToolCmsData.AiToolData>?, key: String): SearchAiToolCmsData.AiToolData? {
        var result: SearchAiToolCmsData.AiToolData? = null
        if (aiToolList != null) {
            if (!aiToolList.isEmpty()) {
                val iterator = aiToolList.iterator()
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    if (TextUtils.equals(data.key, key)) {
                        var deeplink: String? = data.deeplink
                        if (!TextUtils.isEmpty(deeplink)) {
                            val isValid = URLUtil.isNetworkUrl(deeplink)
                            if (isValid) {
                                result = data
                                break
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Uses the AI_PIC deeplink path and parses with the false flag. A genType of null, empty or
     * "0" goes on to navigation, while any other value, e.g. "2", returns false. Exceptions from
     * parsing or navigation are caught and also give false.
     */
    public fun isMellaZoUrl(url: String?): Boolean {
        val parsedUrl = Uri.parse(url)
        val urlHost = parsedUrl.getHost()
        val urlPath = parsedUrl.getPath()
        val aiToolList = SearchAiToolConfigManager.getInstance().getToolList()
        val aiToolData = findAiToolData(aiToolList, QkEvoSearchAiConfig.AI_PIC.getKey())
        val originParsed = Uri.parse(if (aiToolData != null) aiToolData.getDeeplink() else null)
        val originHost = originParsed.getHost()
        val originPath = originParsed.getPath()

        if (url != null && urlPath == originPath) {
            try {
                val queryParams = MellaZoUrlQueryParams.parseFromUrl(url, false)
                if (queryParams != null) {
                    if (queryParams.genType != "0") {
                        val genType = queryParams.genType
                        if (genType != null) {
                            if (!genType.isEmpty()) {
                                return false
                            }
                        }
                    }
                    return navigateToCreate(queryParams)
                }
            } catch (e: Exception) {
            }
        }
        return false
    }

    /**
     * Uses the AI_VIDEO deeplink path and parses with the true flag. It applies no genType filter
     * and has no try block, so exceptions from parsing or navigateToCreate reach the caller.
     */
    public fun isAiVideoUrl(url: String?): Boolean {
        var result = false
        val parsedUrl = Uri.parse(url)
        val fam = parsedUrl.getPath()
        val aiToolList = SearchAiToolConfigManager.getInstance().getToolList()
        val aiToolData = findAiToolData(aiToolList, QkEvoSearchAiConfig.AI_VIDEO.getKey())
        val originParsed = Uri.parse(if (aiToolData != null) aiToolData.getDeeplink() else null)
        val aiVideoPath = originParsed.getPath()
        val match = fam == aiVideoPath
        if (match) {
            if (url != null) {
                val params = MellaZoUrlQueryParams.parseFromUrl(url, true)
                result = navigateToCreate(params)
            }
        }
        return result
    }
}
