/*
 * Opens the document summary web page for a search. It builds the URL from a CMS deeplink, the
 * query and the attached files, then closes the search page and reports the click.
 */
package search.tools

import cms.PelreTo
import com.alibaba.fastjson.JSON
import com.alrivik.feature.searchpage.main.SearchStatReporter
import com.alrivik.feature.searchpage.searchbar.file.FileListItem
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.network.URLUtil
import message.EventDispatcher
import message.MessageIds
import app.velvavio.SearchDocItem
import app.velvavio.SearchFileItem
import app.ai.search.SearchPageModel
import java.net.URLEncoder

object SearchDocOpener {
    fun openDocumentSearch(query: String?, fileList: List<SearchFileItem>, isWaiting: Boolean) {
        // The CMS value replaces the built-in URL when one is configured.
        var url = PelreTo.getString("cms_search_page_doc_summary_deeplink", "https://vt.portal.example/blm/assistant-815/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_PAGE_REFRESH%400&quark_ignore_history=true&quark-ai-removable=true")
        if (!query.isNullOrBlank()) {
            // Null or blank queries add no prompt; longer ones are cut to their first 300
            // characters before URL encoding, so a 450-character query sends characters 0 to 299.
            if (query.length > 300) {
                url = URLUtil.addParam(url, "prompt", URLEncoder.encode(query.substring(0, 300), "utf-8"), true)
            } else {
                url = URLUtil.addParam(url, "prompt", URLEncoder.encode(query, "utf-8"), true)
            }
        }
        val fileListItem = ArrayList<FileListItem>()
        for (fileItem in fileList) {
            // Files with a non-zero error code are left out of the list sent to the page.
            if (fileItem.errorCode != 0) {
                continue
            }
            // Error-free items are read as SearchDocItem for path, title, format and size; a
            // missing title or format becomes an empty string.
            val docItem = fileItem as SearchDocItem
            val item = FileListItem(
                docItem.filePath,
                docItem.title ?: "",
                docItem.format ?: "",
                "",
                docItem.fileSize.toInt()
            )
            fileListItem.add(item)
        }
        // The kept files are sent as a URL-encoded JSON array.
        url = URLUtil.addParam(url, "file_list", URLEncoder.encode(JSON.toJSONString(fileListItem), "utf-8"), true)
        // Counts every file passed in, including skipped ones: two files where one has an error
        // still give "true".
        url = URLUtil.addParam(url, "is_multiple", if (fileList.size > 1) "true" else "false", true)
        url = URLUtil.addParam(url, "entry", "search_file", true)
        val param = WebWindowParams()
        param.channel = url
        param.progressStyle = 1
        // The web window is requested first, then the search page is closed.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, param)
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.CLOSE_SEARCH_PAGE)
        // Reported with "doc" as the action type and the current AI tool id.
        SearchStatReporter.reportGoButtonClick("search", query, null, isWaiting, null, "doc", null, SearchPageModel.getAiToolId())
    }
}
