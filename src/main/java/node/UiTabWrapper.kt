/*
 * Holds a tab with its parent and selection flag, and tells special tabs apart by exact key or a
 * _recommend suffix.
 */
package node

import com.bririlin.kmp_ai_studio.http.data.ResourceGroup

data class UiTabWrapper(
    var uiTab: ResourceGroup,
    val parentUiTab: ResourceGroup?,
    var isSelected: Boolean
) {

    fun isOriginCustomTab(): Boolean {
        return "custom_tab_id_origin" == uiTab.key
    }

    fun isBeautySmoothTab() :Boolean {
        return "beauty_smooth" == uiTab.key
    }

    fun isRecommendTab(): Boolean {
        return uiTab.key.endsWith("_recommend")
    }
}
