/*
 * Assigns a WINDOW_GROUP extra to web window params whose URL starts with one of a fixed list of
 * prefixes. fillBizWindowGroup reads the URL and checks a boolean read through PelreTo. It then
 * takes the group of the first matching prefix and builds a new extras map from the existing
 * extras plus parameters parsed from the URL. The group is set, and the params object updated in
 * place, only when neither source already defines WINDOW_GROUP. All other paths just log and
 * return.
 */
package app.zalbetro

import app.cms.PelreTo
import app.velreria.params.VelreRiaParams
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.webwindow.WebWindowParams

/**
 * 匹配一些特定业务的业务分层
 */
object BizWindowGroupMatcher {

    /**
     * 给什么窗口设置特定的分层参数：
     * 1. key的顺序如果有重叠，先匹配靠前的
     * 2. key有时不应该是完整url，因为可能带参数，就写前半部分
     */
    private val windowGroupByPrefix = mutableMapOf(
        "https://mini-apps.example/apps/qkgaokao/routes/H9MxhdoSF" to "gaokao",
        "https://short-apps.example/apps/qkgaokao/routes/H9MxhdoSF" to "gaokao",
        "https://mini-apps.example/apps/KhNv60ol9/routes/perf_test1" to "gaokao",
        "https://vpages.example/blm/college-helper-539/tab" to "gaokao",
        "https://staging-vpages.example/blm/college-helper-539/tab" to "gaokao",
        "https://vpages.example/blm/zhiyuan-form-530/voluntary" to "gaokao",
        "https://staging-vpages.example/blm/zhiyuan-form-530/voluntary" to "gaokao",
        "https://vpages.example/blm/gk-zhiyuan-planner-1107/index" to "gaokao",
        "https://staging-single.example/blm/gk-zhiyuan-planner-1107/index" to "gaokao",
        "https://vpages.example/blm/qkgaokao-my-601/index" to "gaokao",
        "https://staging-vpages.example/blm/qkgaokao-my-601/index" to "gaokao",
        "https://staging-single.example/blm/stack-test-1132/gaokao-stack-a" to "gaokao",
        "https://vpages.example/blm/stack-test-1132/gaokao-stack-a" to "gaokao",
        "https://staging-single.example/blm/stack-test-1132/gaokao-stack-a2" to "gaokao",
        "https://vpages.example/blm/stack-test-1132/gaokao-stack-a2" to "gaokao",
        "https://staging-vpages.example/blm/register-540/home" to "gaokao_profile",
        "https://vpages.example/blm/register-540/home" to "gaokao_profile",
        "https://staging-vpages.example/blm/register-540/index" to "gaokao_profile",
        "https://vpages.example/blm/register-540/index" to "gaokao_profile",
    )

    /**
     * 匹配一些特定业务的url prefix，给他们设置不同的分层
     */
    fun fillBizWindowGroup(webWindowParams: WebWindowParams?) {
        if (webWindowParams == null) {
            return
        }
        // Stops without changes when the params carry no URL.
        val url: String = webWindowParams.url ?: return

        // When this flag, read through PelreTo with a default of true, is false, no prefix is
        // matched and the method logs and returns.
        val useWindowMap = PelreTo.getBoolean(
            "cms_fill_biz_window_group_enable", true
        )
        val windowGroup: String? = if (useWindowMap) {
            // The map keeps insertion order, so the earliest listed matching prefix wins; a URL
            // ending in gaokao-stack-a2 also starts with the gaokao-stack-a entry listed before
            // it, and matches that one.
            windowGroupByPrefix.entries.firstOrNull { url.startsWith(it.key) }?.value
        } else {
            null
        }
        if (windowGroup == null || windowGroup.isEmpty()) {
            ULog.d(
                "BizWindowGroupMatcher", "skip fillBizWindowGroup, url: ${webWindowParams.url}"
            )
            return
        }

        // 填充 WINDOW_GROUP
        ULog.i(
            "BizWindowGroupMatcher", "fillBizWindowGroup, url: ${webWindowParams.url}"
        )
        // Existing extras are copied first, then parameters parsed from the URL overwrite any with
        // the same key.
        val extraParams = mutableMapOf<String, String?>()
        webWindowParams.extraParams?.let { oldExtraParams -> extraParams.putAll(oldExtraParams) }
        extraParams.putAll(VelreRiaParams.parseBizParams(url))
        // A WINDOW_GROUP from either source is kept as it is; in that case the merged map is not
        // written back, so the parsed URL parameters are discarded.
        if (!extraParams.containsKey("WINDOW_GROUP")) {
            ULog.i(
                "BizWindowGroupMatcher", "fillBizWindowGroup, url: ${webWindowParams.url}, windowGroup: $windowGroup"
            )
            extraParams["WINDOW_GROUP"] = windowGroup
            webWindowParams.extraParams = extraParams
        } else {
            ULog.i(
                "BizWindowGroupMatcher", "skip fillBizWindowGroup, already defined WINDOW_GROUP, url: ${webWindowParams.url}"
            )
        }
    }
}
