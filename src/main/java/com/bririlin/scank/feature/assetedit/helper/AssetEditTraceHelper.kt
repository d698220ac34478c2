/*
 * Holds the names of the PDF trace, its root span and the PDF-jump span as compile-time constants.
 */
package com.bririlin.scank.feature.assetedit.helper

object AssetEditTraceHelper {
    const val ASSET_PDF_TRACE_NAME = "asset_edit_pdf_trace"
    const val ASSET_PDF_SPAN_ROOT = "asset_edit_pdf_root"
    const val ASSET_JUMP_PDF = "span_asset_jump_pdf"
}
