/*
 * Lenient converters that coerce untyped values, such as those read from parsed JSON, into
 * Boolean, Double, Int, String, List or Map, falling back to defaults. It also extracts a response
 * body and passes it through CloudJSApi.encryptOrDecrypt when the encoding header is "wg".
 */
package com.bririlin.kmp.kmp_clouddrive.base.model.util

import com.bririlin.kmp.base.net.HttpResponse
import kotlinx.serialization.json.JsonPrimitive

object Tools {
    /**
     * 解析 二进制 bool
     * @param value 支持 Boolean, Int, String
     * @param defValue 默认值
     */
    fun parseBool(value: Any?, defValue: Boolean? = null): Boolean {
        // defValue applies only to types other than Boolean, Int and String, including null. A
        // String that matches nothing yields false, not defValue.
        return when (value) {
            is Boolean -> value
            is Int -> value == 1
            is String -> {
                // Keywords are compared after trimming and lowercasing, so "YES" gives true. The
                // integer check then parses the original string, so "01" gives true and "2" gives
                // false.
                val str = value.trim().lowercase()
                (str == "success" || str == "t" || str == "y" || str == "yes" || str == "true")
                        || try {
                    if (value.toInt() == 1) true else false
                } catch (e: NumberFormatException) {
                    false
                }
            }

            else -> defValue ?: false
        }
    }

    fun parseDouble(num: Any?, defValue: Double = 0.0): Double {
        return when (num) {
            is Double -> num
            is String -> {
                // "3.5" gives 3.5 and "abc" gives defValue. Int is widened, while Long or Float
                // fall to defValue.
                num.toDoubleOrNull() ?: defValue
            }

            is Int -> {
                num.toDouble()
            }
            else -> defValue
        }
    }

    fun parseInt(num: Any?, defValue: Int = 0): Int {
        return when (num) {
            is Int -> num
            is String -> {
                num.toIntOrNull() ?: defValue
            }

            is Double -> num.toInt()
            else -> defValue
        }
    }

    suspend fun parseJsonString(response: HttpResponse): String {
        // A null body returns "" before the headers are checked.
        val jsonStr = response.jsonData ?: return ""
        return if (shouldDecrypt(response.headers)) {
            // A null result from encryptOrDecrypt becomes "".
            CloudJSApi.encryptOrDecrypt(jsonStr, 0) ?: ""
        } else {
            jsonStr
        }
    }

    fun parseList(list: Any?, defValue: List<Any?>? = null): List<Any?> {
        return if (list is List<*>) {
            // The list is returned as is, with element types unchecked.
            list
        } else {
            defValue ?: emptyList()
        }
    }

    fun parseMap(map: Any?, defValue: Map<Any?, Any?>? = null): Map<Any?, Any?> {
        return when (map) {
            is Map<*, *> -> map as Map<Any?, Any?>
            else -> defValue ?: emptyMap()
        }
    }

    /**
     * 解析Json的值里面获取String
     * @param str 为 null 时取 defValue, 否则为空字符串; JsonPrimitive 取其 content
     */
    fun parseString(str: Any?, defValue: String? = null): String {
        return when (str) {
            is String -> {
                str
            }

            is JsonPrimitive -> {
                // content is the unquoted text, so JsonPrimitive("a") gives a and JsonPrimitive(3)
                // gives "3".
                str.content
            }

            null -> {
                defValue ?: ""
            }

            else -> {
                // Other types use toString, for example the Int 5 gives "5".
                str.toString()
            }
        }
    }

    fun shouldDecrypt(headers: Map<String, List<String>>): Boolean {
        // The lowercase key is looked up first, then the capitalised form. Other casings are not
        // found.
        var encodingHeaders = headers["x-u-content-encoding"]
        if (encodingHeaders == null) {
            encodingHeaders = headers["X-U-Content-Encoding"]
        }
        // 如果可空值为 null ,赋值为 false
        return if (encodingHeaders != null && encodingHeaders.isNotEmpty()) {
            "wg".equals(encodingHeaders[0].trim(), true)
        } else {
            // Only the first header value is checked, trimmed and compared to "wg" ignoring case.
            false
        }
    }
}
