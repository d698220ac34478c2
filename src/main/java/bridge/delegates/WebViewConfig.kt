/*
 * Carries three web view switches, each defaulting to true, exposed read-only through the isEnable
 * getters and compared by value.
 */
package bridge.delegates

/**
 * WebView config
 */
class WebViewConfig(
    private val enableLongClick: Boolean = true,
    private var enableThemeChange: Boolean = true,
    private var enableFastScroll: Boolean = true
) {
    val isEnableLongClick: Boolean
        get() = enableLongClick

    val isEnableFastScroll: Boolean
        get() = enableFastScroll

    val isEnableThemeChange: Boolean
        get() = enableThemeChange

    /**
     * Equal only when all three flags match, so two configs built from the same arguments compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebViewConfig) return false

        if (enableLongClick != other.enableLongClick) return false
        if (enableThemeChange != other.enableThemeChange) return false
        if (enableFastScroll != other.enableFastScroll) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses 1231 for true and 1237 for false, combined with 31; the all-default config gives
        // (1231*31+1231)*31+1231 = 1222383.
        var result = if (enableLongClick) 1231 else 1237
        result = 31 * result + if (enableThemeChange) 1231 else 1237
        result = 31 * result + if (enableFastScroll) 1231 else 1237
        return result
    }

    override fun toString(): String {
        return "WebViewConfig(enableLongClick=$enableLongClick, enableThemeChange=$enableThemeChange, enableFastScroll=$enableFastScroll)"
    }
}
