package com.bririlin.kmp.base.utils

object UrlUtils {
    /**
     * 在 URL 的末尾添加查询参数，同时保留 URL 片段
     *
     * @param url 原始 URL
     * @param paramKey 查询参数的键
     * @param paramValue 查询参数的值
     * @return 添加了查询参数后的 URL
     */
    fun appendQueryParam(
        url: String,
        paramKey: String,
        paramValue: String?,
    ): String {

        if (url.isEmpty() || paramKey.isEmpty()) {
            return url
        }

        // 找到 #
        val hashIndex = url.indexOf("#")
        val baseUrl: String
        val fragmentPart: String?

        if (hashIndex > 0) {
            // 有 # 标记之后的数据;
            baseUrl = url.substring(0, hashIndex)
            fragmentPart = url.substring(hashIndex)
        } else {
            baseUrl = url
            fragmentPart = null
        }

        // 添加查询参数
        val baseIndex = baseUrl.indexOf("?")
        val result =
            if (baseIndex < 0) {
                // 没有 ? 拼接
                baseUrl + "?" + paramKey + "=" + (paramValue ?: "")
            } else {
                // 有 ? 拼接
                baseUrl + "&" + paramKey + "=" + (paramValue ?: "")
            }

        return if (fragmentPart == null) result else "$result$fragmentPart"
    }

    /**
     * 提取url中的host部分
     * */
    fun getHost(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }

        // 1. 先去掉协议头（http://、https://）
        var startIndex = url.indexOf("//")
        // Without "//" the host starts at index 0, e.g. "a.com/p" gives "a.com".
        startIndex = if (startIndex == -1) 0 else startIndex + 2

        // 2. 找到路径开始的位置（/ 或结尾）
        var endIndex = url.indexOf('/' /* 首先查找 '/' */, startIndex)
        if (endIndex < 0) endIndex = url.length
        // 找到端口号分隔符
        val portStart = url.indexOf(':' , startIndex)

        // 确定 host 的实际结束位置
        val hostEnd =
            if (portStart in 1..<endIndex) portStart
            else endIndex

        // 3. 截取 host 部分
        return url.substring(startIndex, hostEnd)
    }
}
