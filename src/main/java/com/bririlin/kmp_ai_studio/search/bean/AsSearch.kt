/*
 * Models search results as a serializable sealed hierarchy. Article-like entries (history and
 * normal) share title, id, redirect URL and location. A user entry wraps user info. Each subclass
 * has a type field that defaults to its own SearchType value.
 */
package com.bririlin.kmp_ai_studio.search.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class AsSearch {
    /**
     * 文章类搜索
     * 含文章、历史记录
     */
    @Serializable
    sealed class AsSearchArticle : AsSearch() {

        /**
         * All four are nullable and default to null in both subclasses, so missing keys decode
         * without error; history entries fill title from the "query" key.
         */
        abstract val title: String?
        abstract val articleId: String?
        abstract val redirectUrl: String?
        abstract val location: String?

        @Serializable
        data class AsSearchHistoryArticle(
            val type: SearchType = SearchType.HISTORY,  //类型，普通文章和历史文章
            @SerialName("query")
            override val title: String? = null,
            override val articleId: String? = null,
            override val redirectUrl: String? = null,
            override val location: String? = null,
        ) : AsSearchArticle()

        @Serializable
        data class AsSearchNormalArticle(
            val type: SearchType = SearchType.ARTICLE,  //类型，普通文章和历史文章
            override val title: String? = null,
            override val articleId: String? = null,
            override val redirectUrl: String? = null,
            override val location: String? = null,
        ) : AsSearchArticle()
    }

    /**
     * userInfo has no default, so decoding a user entry needs that key present.
     */
    @Serializable
    data class AsSearchUser(
        val type: SearchType = SearchType.USER,//用户类型
        val userInfo: ASSearchUserInfo,
    ) : AsSearch() {
        companion object
    }

}
