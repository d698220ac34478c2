/*
 * One apollo string per content type; a null field makes callers fall back or return null.
 */
package com.uc.wamafeature.remotefeature

import androidx.annotation.Keep

/**
 * 按内容类型区分的 Apollo 字符串
 */
@Keep
class WebPlayerApolloStrData {
    var defaultApolloStr: String? = null

    var dyApolloStr: String? = null

    var kyApolloStr: String? = null
}
