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

    /** Marks the start of a read of the record's source (the action names the read kind); nothing is timed yet, so 0 ms. */
    fun beginRead(recordId: String, action: String) {
        recordDbAction(recordId, action, 0L)
    }
}
