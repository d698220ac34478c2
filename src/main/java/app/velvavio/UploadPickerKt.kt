/*
 * Opens the native file or image picker by building a picker deeplink from a selection limit,
 * format filters and an entry name, and then dispatching that link. The public helpers fix the
 * display type or supply defaults and route through openPicker. pickFilesWithDelay can first
 * announce the pick and defer it.
 */
package app.velvavio

import android.text.TextUtils

import com.alrivik.feature.searchpage.cms.FileSelectConfigManager
import com.ucweb.common.util.thread.ThreadManager

import app.adrequest.DeeplinkRegistrar

import message.EventDispatcher
import message.MessageIds

fun pickFile(maxSelectedSize: Int, formatList: List<String>?, entry: String) {
    openPicker("file", maxSelectedSize, formatList, entry)
}

fun pickImage(maxSelectedSize: Int, formatList: List<String>?, entry: String) {
    openPicker("image", maxSelectedSize, formatList, entry)
}

// 仅限文档翻译调用
fun pickFileForTranslate() {
    openPicker(
        "file", 1,
        FileSelectConfigManager.getInstance().getDocumentConfig().formatList,
        "middle_searchpage_translate"
    )
}

/**
 * True only when entry equals one of the four listed entry names.
 */
fun isSearchEntry(entry: String): Boolean {
    return TextUtils.equals(entry, "middle_searchpage") ||
            TextUtils.equals(entry, "middle_searchpage_translate") ||
            TextUtils.equals(entry, "homepage_add_btn") ||
            TextUtils.equals(entry, "middle_searchpage_ai_write")
}

fun pickFilesWithDelay(maxSelectedSize: Int = 5, formatList: List<String> = emptyList(), entry: String = "middle_searchpage", withDelay: Boolean = true) {
    // With the delay, MSG_BEFORE_FILE_PICK is sent first and the file picker opens 300 ms later
    // through pickFile; without the delay, it opens at once.
    if (withDelay) {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_BEFORE_FILE_PICK)
        ThreadManager.postDelayed(
            2, { pickFile(maxSelectedSize, formatList, entry) },
            300.toLong()
        )
    } else {
        openPicker("file", maxSelectedSize, formatList, entry)
    }
}

private fun openPicker(displayType: String, maxSelectedSize: Int, formatList: List<String>?, entry: String) {
    val data = mutableMapOf<String, Any?>(
        "display_type" to displayType,
        "upload_newfile" to true,
        "is_multiple" to true,
        "only_show_local_tab" to
                if (entry == "middle_searchpage_ai_write"
                    && displayType == "file"
                ) {
                    false
                } else {
                    true
                },
        "max_selected_size" to maxSelectedSize,
        "entry" to entry,
        "business_type" to "file",
        "index" to 0,
        "no_need_login" to (displayType == "image" || entry == "middle_searchpage_ai_write")
    )
    // A null or empty list adds no filter; otherwise the list goes under format_filters for files
    // or image_filters for images.
    if (!formatList.isNullOrEmpty()) {
        when (displayType) {
            "file" -> {
                data["format_filters"] = formatList
            }

            "image" -> {
                data["image_filters"] = formatList
            }
        }
    }
    data["flutter_view_mode"] = mutableMapOf("immerse" to true)
    val attributeParams = mutableMapOf(
        "no_need_login" to if (displayType == "image" || entry == "middle_searchpage_ai_write") "1" else "0"
    )
    val finalUrl = DeeplinkRegistrar.getInstance().buildUrl("native", "quark_ai", "file_pick", data, false, attributeParams)
    DeeplinkRegistrar.getInstance().handleUrl(finalUrl)
}
