package share.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The page a share starts from, as the share stats report it: its page name, its spm and any
 * extra user info (e.g. "memberType").
 */
@Serializable
data class PageStatInfo(
    val pageName: String = "",
    val spm: String = "",
    val extra: Map<String, JsonElement>? = null,
    // stat parameters and extras the page hands to every share event
    val cmsParams: Map<String, JsonElement>? = null,
    val cmsExtras: Map<String, JsonElement>? = null,
)
