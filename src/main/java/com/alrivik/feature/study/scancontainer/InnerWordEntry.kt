/*
 * Enumerates inner entry points, each constant carrying a fixed string in value. Nothing here maps
 * a string back to its constant, so any such lookup must compare against value.
 */
package com.alrivik.feature.study.scancontainer

enum class InnerWordEntry(val value: String) {
    ENTRY_PICTURE_WORD("inner_picture_word_tab"),
    ENTRY_EXCEL_TAB("inner_excel_tab"),
    ENTRY_EXPORT("inner_export"),
    ENTRY_PDF_TAB("inner_pdf_tab"),
    ENTRY_ASSET("inner_asset_word"),
    ENTRY_EXPORT_FROM_WORD("inner_export_from_word"),
    ENTRY_EXPORT_FROM_EXCEL("inner_export_from_excel"),
    ENTRY_FROM_WORD("inner_from_word"),
    ENTRY_FROM_TRANSLATE("inner_from_translate"),
    ENTRY_EXPORT_FROM_TRANSLATE("inner_export_from_translate"),
    ENTRY_ASSET_DETAIL("inner_asset_details")
}
