/*
 * Picks the apolloStr for a web player from CMS rules, using the player's sm_sc_name bundle entry
 * and its content type. It returns null when the config is off, the data or player is missing, or
 * no rule matches. When the matched rule has a non-empty apolloStr and disables edge, it also sets
 * a fallback URL on the data and resets handler readiness.
 */
package com.alrivik.feature.video.web

import com.uc.wamafeature.remotefeature.EdgeCmsFeatureManager
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ConditionApolloSmartManager
import com.alrivik.feature.video.player.PlayerCallBackData
import app.video2.VideoConfigSupplier

object ScVideoApolloResolver {
    /**
     * The supplier runs once, on first access, and its result is reused for every later call; a
     * null config disables resolution.
     */
    private val configLazy = lazy(VideoConfigSupplier())

    /**
     * 获取sm_sc_name匹配的apolloStr
     */
    fun resolveApolloStr(data: PlayerCallBackData?): String? {
        if (configLazy.value?.isEnable() != true) {
            return null
        }

        if (data == null) {
            return null
        }

        val playerId = data.playerId
        val player = WebMediaPlayerManager.getInstance().getPlayer(playerId)
        // Without a registered player for this id there is no bundle to read the sc name from.
        val bundle = player?.playerBundleValue ?: return null

        val scName = bundle.getString("uc-biz-sm_sc_name") ?: return null
        val contentType = EdgeCmsFeatureManager.getContentType(data)

        val cmsScVideoConfigData =
            // 按配置顺序取第一个匹配项
            configLazy.value?.apolloStrList?.firstOrNull { item ->
                if (!item.hasContentType(contentType)) return@firstOrNull false
                // 匹配sm_sc_name：配置的scName带*号时，去掉*后做包含匹配；否则精准匹配
                val scNameTarget = item.scName
                var scNameHit =
                    if (scNameTarget?.contains('*') == true) {
                        // Every * is removed, not only a trailing one. "news*" becomes "news" and
                        // matches "daily_news_feed", while "*" alone becomes "" and matches any
                        // name.
                        val prefixString = scNameTarget.replace("*", "")
                        scName.contains(prefixString)
                    } else scName == scNameTarget
                return@firstOrNull scNameHit
            }

        val apolloStr = cmsScVideoConfigData?.apolloStr
        // The side effects need both a non-empty apolloStr and disableEdge "1". The rule's
        // apolloStr is returned either way and may be empty.
        if (!apolloStr.isNullOrEmpty() && cmsScVideoConfigData.isDisableEdge()) {
            data.setFallbackUrl("from_sc")
            ConditionApolloSmartManager.getInstance().resetHandlerReady(data)
        }

        return cmsScVideoConfigData?.apolloStr
    }
}
