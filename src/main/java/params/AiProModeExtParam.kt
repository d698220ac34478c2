/*
 * Holds a query with three flags and three optional values, with equality, hashing and text output
 * that use all seven properties.
 */
package params

import ai.search.SearchImgHolder

class AiProModeExtParam(var isFromSearchWeb: Boolean, val query: String, var formKeyboard: Boolean, val isFromVoice: Boolean, var entry: String?, var modality: String?, var searchExtra: SearchImgHolder?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiProModeExtParam) return false
        if (isFromSearchWeb != other.isFromSearchWeb) return false
        if (query != other.query) return false
        if (formKeyboard != other.formKeyboard) return false
        if (isFromVoice != other.isFromVoice) return false
        if (entry != other.entry) return false
        if (modality != other.modality) return false
        // searchExtra is compared through its own equals, so the result depends on how
        // SearchImgHolder defines equality.
        if (searchExtra != other.searchExtra) return false
        return true
    }

    override fun hashCode(): Int {
        // A Boolean hashes to 1231 or 1237, as Java's Boolean.hashCode does. Each later property
        // folds in as 31 * result + its hash, and null adds 0, so two objects that are equal under
        // equals always get the same hash.
        var result = if (isFromSearchWeb) 1231 else 1237
        result = 31 * result + query.hashCode()
        result = 31 * result + if (formKeyboard) 1231 else 1237
        result = 31 * result + if (isFromVoice) 1231 else 1237
        result = 31 * result + (entry?.hashCode() ?: 0)
        result = 31 * result + (modality?.hashCode() ?: 0)
        result = 31 * result + (searchExtra?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AiProModeExtParam(isFromSearchWeb=$isFromSearchWeb, query=$query, formKeyboard=$formKeyboard, isFromVoice=$isFromVoice, entry=$entry, modality=$modality, searchExtra=$searchExtra)"
    }
}
