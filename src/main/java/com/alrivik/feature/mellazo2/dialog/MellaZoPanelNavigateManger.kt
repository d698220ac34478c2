/*
 * Opens the generation panel: each open method either resolves a panel mode from a scene string or
 * takes one given, sends a show message through the event dispatcher, then merges the caller's
 * stat_info into a shared map. A remote int flag picks between the new and the old panel message
 * id. The stat map and the navigating flag live in this singleton for the whole process, until
 * callers clear or reset them.
 */
package com.alrivik.feature.mellazo2.dialog

import cms.PelreTo
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData
import ai.pic.config.MellaZoGenDialogConfig
import message.EventDispatcher
import message.MessageIds

object MellaZoPanelNavigateManger {
    private var statInfo: MutableMap<String, Any>? = mutableMapOf()
    private var navigating = false

    @JvmStatic
    private fun dispatchOpen(mode: MellaZoPanelMode, jumpData: MellaZoJumpData?) {
        // The flag defaults to 1, so the new panel message is sent unless config supplies another
        // value.
        if (PelreTo.getInt("cms_ai_pic_gen_use_new_panel",1) == 1) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_AI_PIC_NEW_PANEL, 0, 0, mapOf("mode" to mode, "data" to jumpData))
        } else {
            EventDispatcher.getInstance()
                .sendMessage(MessageIds.SHOW_AI_PIC_PANEL, 0, 0, mapOf("mode" to mode, "data" to jumpData))
        }
    }

    @JvmStatic
    fun openWithData(jumpData: MellaZoJumpData) {
        val mode = resolveMode(jumpData.dialogBizScene)
        dispatchOpen(mode, jumpData)
        // Merging happens after dispatch; duplicate keys overwrite earlier values, and entries
        // pile up across opens until clearStatInfo runs.
        jumpData.stat_info?.let {
            statInfo?.putAll(it)
        }
    }

    @JvmStatic
    fun openWithSource(jumpData: MellaZoJumpData?, source: String?) {
        val mode = resolveMode(source)
        dispatchOpen(mode, jumpData)
        jumpData?.stat_info?.let {
            statInfo?.putAll(it)
        }
    }

    @JvmStatic
    fun openWithMode(mode: MellaZoPanelMode, jumpData: MellaZoJumpData?) {
        dispatchOpen(mode, jumpData)
        jumpData?.stat_info?.let {
            statInfo?.putAll(it)
        }
    }

    fun clearStatInfo() {
        statInfo?.clear()
    }

    /**
     * Lists are checked full, then half, then less, so a scene found in several lists gets the
     * first match. An unmatched scene or any thrown exception yields FULL_MODE, and MINI_MODE is
     * never returned here.
     */
    fun resolveMode(bizScene: String?): MellaZoPanelMode {
        try {
            val fullConfig = MellaZoGenDialogConfig.getFullTexts()
            if (fullConfig != null && fullConfig.contains(bizScene)) {
                return MellaZoPanelMode.FULL_MODE
            }
            val halfConfig = MellaZoGenDialogConfig.getHalfTexts()
            if (halfConfig != null && halfConfig.contains(bizScene)) {
                return MellaZoPanelMode.HALF_MODE
            }
            val lessConfig = MellaZoGenDialogConfig.getLessTexts()
            if (lessConfig != null && lessConfig.contains(bizScene)) {
                return MellaZoPanelMode.LESS_MODE
            }
        } catch (ex: Exception) {
            // Ignore exception, fallback to FULL_MODE
        }
        return MellaZoPanelMode.FULL_MODE
    }

    enum class MellaZoPanelMode {
        FULL_MODE,
        HALF_MODE,
        LESS_MODE,
        MINI_MODE;

        /**
         * Enum constants are singletons, so setting these fields changes them for every holder of
         * that constant.
         */
        var hideKeyboardStyle: Boolean = false
        var isHalfRound: Boolean = true
    }

    fun getStatInfo(): MutableMap<String, Any>? {
        return statInfo
    }

    fun isNavigating(): Boolean {
        return navigating
    }

    fun setNavigating(navigating: Boolean) {
        this.navigating = navigating
    }
}
