/*
 * Holds a total count and play items; only the items are exposed.
 */
package com.bririlin.kmp.kmp_clouddrive.api

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem

data class LocalPlayList(
    private val totalCount:Int,
    private val list:List<PlayItem>
){
    fun getPlayItems(): List<PlayItem> {
        return list
    }
}
