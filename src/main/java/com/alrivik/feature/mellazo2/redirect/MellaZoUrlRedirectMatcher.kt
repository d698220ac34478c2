/*
 * Keeps the latest non-empty list of CMS redirect rules and finds the rule an incoming URL hits.
 * The init block loads the current config, then registers this object as a listener so later
 * pushes replace the list. findMatchingRedirect makes two passes over that list: first substring
 * matches on whole URLs across all rules, then exact host-plus-path matches.
 */
package com.alrivik.feature.mellazo2.redirect

import android.net.Uri
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener

/**
 * CMS URL 重定向规则匹配
 */
object MellaZoUrlRedirectMatcher : MultiDataConfigListener<MellaZoUrlRedirectCmsData> {

    private const val KEY_CMS_REDIRECT_CONFIG = "cms_qk_url_forward_config"

    /**
     * Stays null until CMS delivers a non-empty list; an empty or missing update keeps the
     * previous rules.
     */
    private var cmsDataList: List<MellaZoUrlRedirectCmsData>? = null

    init {
        val multiData = CMSService.getInstance().getMultiDataConfig(
            KEY_CMS_REDIRECT_CONFIG,
            MellaZoUrlRedirectCmsData::class.java
        )
        if (multiData?.bizDataList != null && multiData.bizDataList.isNotEmpty()) {
            cmsDataList = multiData.bizDataList
        }

        CMSService.getInstance().addMultiDataConfigListener(
            KEY_CMS_REDIRECT_CONFIG,
            MellaZoUrlRedirectCmsData::class.java,
            false,
            this
        )
    }

    override fun onMultiDataChanged(
        key: String?,
        data: CMSMultiData<MellaZoUrlRedirectCmsData>?,
        flag: Boolean
    ) {
        if (data?.bizDataList != null && data.bizDataList.isNotEmpty()) {
            cmsDataList = data.bizDataList
        }
    }

    /**
     * 根据 URL 匹配命中的 CMS 重定向规则，如果不命中则返回 null
     */
    fun findMatchingRedirect(originUrl: String): MellaZoUrlRedirectCmsData? {
        // With no rules loaded, the block is skipped and null is returned.
        cmsDataList?.also { list ->
            if (originUrl.isBlank()) {
                return null
            }
            // 第一步 匹配整个 url ，如果有包含的关系则匹配成功
            for (redirectData in list) {
                // Rules are checked in list order, so the first rule with a contained fragment
                // wins before any host rule is tried.
                redirectData?.interceptUrls?.forEach { interceptUrlData ->
                    interceptUrlData.url?.also { interceptUrl ->
                        if (!interceptUrl.isBlank() && originUrl.contains(interceptUrl)) {
                            // 命中
                            return redirectData
                        }
                    }
                }
            }
            //第二步 匹配 host,
            val originUri = Uri.parse(originUrl)
            val originHostAndPath = originUri.host + originUri.path
            for (redirectData in list) {
                redirectData?.interceptHosts?.forEach { interceptHostData ->
                    interceptHostData.url?.also { interceptHostUrl ->
                        if (!interceptHostUrl.isBlank()) {
                            val interceptHostUri = Uri.parse(interceptHostUrl)
                            // A rule without a scheme, such as a.com/news, parses as a relative
                            // path, so its whole text is compared; with a scheme, host and path
                            // are joined as for the origin.
                            val interceptHostAndPath = if (interceptHostUri.scheme.isNullOrBlank()) {
                                interceptHostUri.path
                            } else {
                                interceptHostUri.host + interceptHostUri.path
                            }
                            if (originHostAndPath == interceptHostAndPath) {
                                // 命中
                                return redirectData
                            }
                        }
                    }
                }
            }
        }
        return null
    }
}
