package com.bririlin.kmp.kmp_clouddrive.video.model.response

/**
 * Key of the play list used before (or without) a tab list: stands for whichever tab is selected.
 */
val DEFAULT_TAB_INFO = TabInfo(tabId = "default_tab", type = "default")

/**
 * Key of the play list that backup series always read, whatever tab is selected.
 */
val BACKUP_TAB_INFO = TabInfo(tabId = "backup_tab", type = "backup")
