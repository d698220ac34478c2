/*
 * Describes one home tab: its id, title, two icon states, optional texts and a mutable PageRecord
 * target.
 */
package com.talvovex.home.tab

import app.stat4.PageRecord

data class ASHomeTabItem(
    val tabId : Int,
    val tabTitle : String,
    val iconNormal : String,
    val iconSelected : String,
    val topTitle : String?,
    var guideIcon : String?,
) {
    var target : PageRecord? = null
}
