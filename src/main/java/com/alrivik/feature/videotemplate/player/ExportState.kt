/*
 * Export status: idle, or exporting with an integer progress; toString gives fixed uppercase
 * labels.
 */
package com.alrivik.feature.videotemplate.player

sealed class ExportState {
    data object Idle : ExportState() {
        override fun toString() = "IDLE"
    }

    data class Exporting(val progress: Int) : ExportState() {
        override fun toString() = "EXPORTING(progress=$progress)"
    }
}
