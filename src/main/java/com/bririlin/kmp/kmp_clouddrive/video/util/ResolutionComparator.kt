/*
 * Orders Resolution items by the index of their name in the given list; names absent from it index
 * as -1.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import app.sort.ComparisonUtil

class ResolutionComparator<T>(val list: List<String>) : Comparator<T> {

    override fun compare(p1: T, p2: T): Int {
        return ComparisonUtil.compare(list.indexOf((p1 as Resolution).name), list.indexOf((p2 as Resolution).name))
    }
}
