/*
 * Lists file scan states, each with an integer code.
 */
package com.uc.framework.fileupdown.download.model

enum class FileScanState(val state: Int) {
    UNDEFINED(0),
    SCAN_QUEUEING(1),
    SCANNING(2),
    SCAN_SUCCESS(3),
    SCAN_FAIL(4),
    SCAN_PAUSE(5),
    SCAN_SUSPEND(6);

    companion object {
        /**
         * Does a linear search over all constants. A code that matches no constant, for example 9,
         * gives `UNDEFINED`.
         */
        fun fromCode(value: Int): FileScanState {
            for (s in values()) {
                if (value == s.state) {
                    return s
                }
            }
            return UNDEFINED
        }
    }
}
