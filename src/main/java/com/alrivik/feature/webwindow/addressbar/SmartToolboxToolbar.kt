/*
 * Base class for address-bar toolbars. It keeps a deep-think flag, deepThinkType, which is 1 or 0,
 * and lets subclasses restyle through setToolBarBackgroundType when the flag changes. The flag
 * starts from the current AI tool's model config. updateForUrl recomputes it from each page URL,
 * and refreshDeepThinkType reloads it from the tool config only when the AI search cache is
 * enabled. Subclasses supply the views through the abstract getters.
 */
package com.alrivik.feature.webwindow.addressbar

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import app.ai.search.AiSearchToolUtils
import cms.PelreTo
import com.alrivik.feature.mellazo2.tools.MellaZoUtils
import com.alrivik.feature.mellazo2.tools.AiToolUrlMatcher
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager
import com.alrivik.ui.widget.TextView
import search.aitool.AiToolHelper
import search.tools.AiSearchToolChecker

abstract class SmartToolboxToolbar(context: Context) : LinearLayout(context), AddressBarToolbar {
    /**
     * The URL last handled; updateForUrl compares against it to skip unchanged pages.
     */
    protected var lastUrl: String? = ""

    /**
     * Set while the base class is constructed, before any subclass initializer runs, so a subclass
     * init block can already read isDeepThinkActive.
     */
    protected var deepThinkType = getDeepThinkTypeChange()

    override fun updateForUrl(title: String?, url: String?) {
        // The AI picture check is on unless the CMS flag turns it off. A page matches when its
        // host and path equal those of the AI picture tool's deeplink. A parse error counts as no
        // match.
        if (PelreTo.getBoolean("mellazo_enable_addressbar_deepthink", true)) {
            // A null or empty url never matches.
            val isMellaZo = if (url.isNullOrEmpty()) {
                false
            } else {
                try {
                    val pageUri = Uri.parse(url)
                    val pageHost = pageUri.host
                    val pagePath = pageUri.path

                    val aiToolList =
                        SearchAiToolConfigManager.getInstance().getToolList()
                    val aiToolData = AiToolUrlMatcher.findAiToolData(
                        aiToolList,
                        QkEvoSearchAiConfig.AI_PIC.getKey()
                    )
                    val deeplink = aiToolData?.getDeeplink()

                    if (deeplink.isNullOrEmpty()) {
                        false
                    } else {
                        val myUri = Uri.parse(deeplink)
                        val myHost = myUri.host
                        val myPath = myUri.path

                        pageHost == myHost && pagePath == myPath
                    }
                } catch (e: java.lang.Exception) {
                    false
                }
            }

            // This branch records lastUrl and returns. Its type comes from the picture
            // tool's own deep-think setting.
            if (isMellaZo) {
                lastUrl = url
                // Unlike the general path below, this branch calls setToolBarBackgroundType even
                // when the type has not changed.
                setToolBarBackgroundType(if (MellaZoUtils.isDeepThinkChecked()) 1 else 0
                )
                return
            }
        }

        //  缓存是否有效
        if (AiSearchToolUtils.isCacheEnabled()) {
            // With the cache enabled the URL is not tracked here; refreshDeepThinkType sets the
            // type instead.
            return
        }

        //  url是否发生改变
        if (TextUtils.equals(lastUrl, url)) {
            return
        }
        lastUrl = url

        //  modality是否发生改变
        val modality = AiToolHelper.getModalityFromUrl(url)
        val modalityGlobal = AiSearchModelConfigManager.instance.findByModality(modality)
        // The type is 1 only when the URL's modality maps to a model whose tool id is neither AI
        // search nor blank; an unknown modality gives 0.
        val type = if (modalityGlobal != null
            && !AiSearchToolChecker.isAiSearchOrBlank(modalityGlobal.toolId)) {
            1
        } else {
            0
        }

        // setToolBarBackgroundType runs only on a real change, which spares the subclass a redraw.
        if (deepThinkType != type) {
            setToolBarBackgroundType(type)
        }
    }

    /**
     * 获取当前工具对应的深度思考类型
     * @return 模型可在 tab 中展示时为 1，否则为 0
     */
    fun getDeepThinkTypeChange(): Int {
        val toolId = AiSearchToolUtils.getToolId()
        val aiModelItem = AiSearchModelConfigManager.instance.findByToolIdOrDefault(toolId)
            ?: return 0
        return if (aiModelItem.isCanShowInTab()) 1 else 0
    }

    protected fun isDeepThinkActive(): Boolean = deepThinkType == 1

    /**
     * Only stores the value; subclasses override it to restyle and must call through to keep the
     * flag current.
     */
    protected open fun setToolBarBackgroundType(type: Int) {
        deepThinkType = type;
    }

    abstract override fun getContentView(): View?

    abstract override fun getHomeBtn(): View?

    abstract override fun getBackBtn(): View?

    abstract override fun getUrlContainer(): View?

    abstract override fun getUrlText(): TextView?

    abstract override fun getMenuBtn(): View?

    abstract override fun getMultiWindowBtn(): View?

    abstract override fun getVoiceBtn(): View?

    abstract override fun getStackCount(): Int

    abstract override fun getLoadingBtn(): View?

    abstract override fun getStopBtn(): View?

    abstract override fun getToolboxBtn(): View?

    override fun getQuarkAiBtn(): View? {
        return null
    }

    abstract override fun setUrlTextVisibility(visibility: Int)

    /**
     * 刷新深度思考类型
     */
    override fun refreshDeepThinkType() {
        // Runs only with the cache enabled, which is the case where updateForUrl does not track
        // the type.
        if (!AiSearchToolUtils.isCacheEnabled()) {
            return
        }
        setToolBarBackgroundType(getDeepThinkTypeChange())
    }


}
