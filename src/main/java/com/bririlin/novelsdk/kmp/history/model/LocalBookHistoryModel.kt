/*
 * Holds one reading-history entry, serialised with kotlinx, that may be a web novel, a cloud-drive
 * book, a local book or a book list, and can add itself to the bookshelf. addToShelf picks the
 * request by type: 2 goes to brilaVioAddToShelf, 50 or 66 to cloudDriveAddToShelf, and any other
 * value to novelAddToShelf. Only the first two paths show a toast, read from the response's
 * "success" field. Two getters reshape stored values: lastOptTime normalises timestamps and title
 * switches to topicTitle for book lists.
 */
package com.bririlin.novelsdk.kmp.history.model

import com.bririlin.novelsdk.kmp.bookShelf.BookShelfJsApiServices
import app.config2.JsonObjectReader
import json.JsonParser
import json.jsonBuilder
import json.jsonListBuilder
import app.config2.toJsonString
import app.config2.toNonNullMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.network2.ToastManager2 as ToastManager

@Serializable
class LocalBookHistoryModel {
    var coverUrl: String? = null
    var historyType = 0   //1 书单
    /**
     * Serialised under the JSON key "id", not "bookId".
     */
    @SerialName("id")
    var bookId: String? = null
    var topicId: String? = null
    var topicTitle: String? = null
    var bookCoverImages: String? = null
    var displayInfo: String? = null
    var status: String? = null
    var postNum: String? = null
    var bookNum: Int = 0
    var bookBindNum: Int = 0

    // 通用历史字段
    var isInShelf = false
    var scheme: String? = null
    var isUpdate = false
    var lastOptTime: Long = 0L //时间
        // 统一为13位毫秒时间戳
        get() {
            // Bounds are strict, so exactly 1000000000 stays as it is, and values of 11 or 12
            // digits and negative values also pass through unchanged.
            val value = field
            // Normalises to 13-digit milliseconds: a 10-digit value is read as seconds and times
            // 1000, and one of 14 digits or more keeps its first 13 digits. Example: 1234567890 becomes
            // 1234567890000. Values of 9 digits or fewer, and exactly 13 digits, pass
            // through unchanged.
            return if (value > 1000000000L && value < 10000000000L) value * 1000 else if (value > 10000000000000L) value.toString()
                .substring(0, 13).toLong() else value
        }
    var lastReadChapterName: String? = null
    var progress: String? = null //阅读进度
    /**
     * In the type-2 shelf request, 2 selects "webcomic" and any other value "bookmark"; the cloud
     * and novel requests send it unchanged.
     */
    var readType = 0

    // LocalBookHistoryModel(cloudDrive, brilaVio)字段
    var readingChapterUrl: String? = null
    /**
     * When type is 98, addToShelf swaps this with bookId in the request.
     */
    var sourceBookId: String? = null
    var sourceType = 0
    var state = 0  //阅读状态
    var authorName: String? = null

    // 网文数据
    var catalogUrl: String? = null
    var title: String? = null
        get() = if (historyType == 1) topicTitle else field //书名

    // 本地书数据
    var posOffset: String? = null
    var currentChapterId: String? = null
    var listShowType = "history_book"
    var type = 0

    /**
     * Suspends on the shelf service call and returns that service's raw response map, whichever
     * path ran.
     */
    suspend fun addToShelf(): Map<String, Any?> {
        val bookShelfJsApiServices = BookShelfJsApiServices
        if (type == 2) {
            val pageFrom = if (readType == 2) "webcomic" else "bookmark"
            val parameters = jsonBuilder {
                putString("novelType", pageFrom)
                putString("bookName", this@LocalBookHistoryModel.title)
                putString("catalogUrl", catalogUrl)
                putString("readingChapterUrl", readingChapterUrl)
                putString("readingChapterName", lastReadChapterName)
                putString("webExt", "")
            }.toNonNullMap()

            val brilaVioResponseMap = bookShelfJsApiServices.brilaVioAddToShelf(parameters)
            // Round-trips the response map through JSON text so JsonObjectReader can read it; any
            // "success" above 0 counts as success.
            val resultJson = JsonObjectReader(JsonParser.instance().parse(brilaVioResponseMap.toJsonString()))
            if (resultJson.getInt("success") > 0) {
                ToastManager.showToast("加入书架成功")
            } else {
                ToastManager.showToast("加入书架失败")
            }
            return brilaVioResponseMap
        } else if (type == 50 || type == 66) {
            // Wraps the single book in a one-element "books" list and sets verify to true.
            val dic = jsonBuilder {
                putElement("books",
                    jsonListBuilder {
                        add(jsonBuilder {
                            putString("book_id", bookId)
                            putString("book_name", title)
                            putInt("read_type", readType)
                            putString("page_from", "clouddrive")
                        })
                    }
                )
                putBoolean("verify", true)
            }.toNonNullMap()
            val message = bookShelfJsApiServices.cloudDriveAddToShelf(dic)
            val messageDic = JsonObjectReader(JsonParser.instance().parse(message.toJsonString()))
            val success = messageDic.getInt("success") > 0
            val errorCode = messageDic.getInt("error_code")
            if (success) {
                ToastManager.showToast("加入书架成功")
            } else {
                // Only error codes -1005 and -1004 get their own messages; every other failure
                // gets the generic cloud-drive message.
                if (errorCode == -1005) {
                    ToastManager.showToast("网盘书源文件不存在，操作失败")
                } else if (errorCode == -1004) {
                    ToastManager.showToast("账号未登录，网盘书加书架失败")
                } else {
                    ToastManager.showToast("网盘书加书架失败")
                }
            }
            return message

        } else {

            val dic2 = jsonBuilder {
                // Example: type 98 with bookId "a" and sourceBookId "b" sends book_id "b" and
                // source_book_id "a"; other types send them the other way round.
                if (type == 98) {
                    putString("book_id", sourceBookId)
                    putString("source_book_id", bookId)
                } else {
                    putString("book_id", bookId)
                    putString("source_book_id", sourceBookId)
                }
                putString("source", "norveza")
                putString("title", title)
                putString("cover_url", coverUrl)
                putString("progress", progress)
                putInt("state", state)
                putBoolean("read", true)
                putString("book_name", title)
                putBoolean("read_is_open", true)
                putBoolean("cover_is_open", true)
                // A missing author is sent as the literal string "null", not as a JSON null.
                putString("author_name", authorName ?: "null")
                putInt("is_ad", 0)
                putBoolean("list_is_open", true)
                putBoolean("hide", false)
                putInt("sourceType", sourceType)
                putInt("type", type)
                // These four keys are always sent with null values, whatever the fields of this
                // object hold.
                putString("bookType", null)
                putString("lastAccessTime", null)
                putString("lastOptTime", null)
                putString("topTime", null)
                putInt("readType", readType)
            }
            // No toast on this path; the caller gets the message map and must report the result
            // itself.
            val message = bookShelfJsApiServices.novelAddToShelf(dic2)
            return message
        }
    }

    enum class LeftTopTag {
        LeftTopTag1,
        LeftTopTag2,
        empty,
    }

    enum class LeftBottomTag {
        BookTypeWeb,
        BookTypeCloud,
        BookTypeLocalBook,
        empty,
    }

    /**
     * 右上角圆圈
     */
    enum class RightTopColor {
        BLUE, RED, GREY, EMPTY
    }

    enum class BUTTON_TEXT_COLOR {
        Text_Grey3, Text_Black
    }

    /**
     * Declares a companion with no members, which gives extension functions a companion to attach
     * to.
     */
    companion object

}
