/*
 * Carries debug flags for plaza and CMS requests plus two optional modify times; the defaults mean
 * no request errors and the plaza cache left enabled.
 */
package app.chat.core

data class DebugInfo(
    val plazaRequestError: Boolean = false,
    val disablePlazaCache: Boolean = false,
    val plazaConfigModifyTime: Long? = null,
    val pelreToModifyTime: Long? = null,
    val cmsRequestError: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DebugInfo) return false

        if (plazaRequestError != other.plazaRequestError) return false
        if (disablePlazaCache != other.disablePlazaCache) return false
        if (plazaConfigModifyTime != other.plazaConfigModifyTime) return false
        if (pelreToModifyTime != other.pelreToModifyTime) return false
        if (cmsRequestError != other.cmsRequestError) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (plazaRequestError) 1231 else 1237
        result = 31 * result + if (disablePlazaCache) 1231 else 1237
        // A null time hashes to 0, as does 0L, so both add the same value here; equals still tells
        // them apart.
        result = 31 * result + (plazaConfigModifyTime?.hashCode() ?: 0)
        result = 31 * result + (pelreToModifyTime?.hashCode() ?: 0)
        result = 31 * result + if (cmsRequestError) 1231 else 1237
        return result
    }

}
