package resolution

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionComparator

/** Orders a resolution list best-first and looks entries up by name. */
object ResolutionSorter {

    private val STANDARD_ORDER = listOf("dolby_vision", "ai", "4k", "2k", "super", "high", "normal", "low")

    @JvmStatic
    fun sort(list: List<Resolution>?): List<Resolution> {
        if (list.isNullOrEmpty()) return emptyList()
        return list.sortedWith(ResolutionComparator<Resolution>(STANDARD_ORDER))
    }

    @JvmStatic
    fun findByName(list: List<Resolution>?, name: String?): Resolution? {
        if (list == null || name == null) return null
        return list.firstOrNull { it.name == name }
    }
}
