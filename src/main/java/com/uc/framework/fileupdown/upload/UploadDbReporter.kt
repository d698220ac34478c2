package com.uc.framework.fileupdown.upload

import java.util.LinkedHashMap

object UploadDbReporter {

    /**
     * Creates a map and discards it; nothing keeps it.
     */
    init {
        LinkedHashMap<String, String>()
    }

    // Currently records nothing.
    fun recordDbAction(recordId: String, dbAction: String, time: Long) {
    }
}
