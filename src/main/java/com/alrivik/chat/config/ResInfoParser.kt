package com.alrivik.chat.config

/**
 * 统一的资源路径智能解析器，
 * 根据schema智能解析出对应的 URIType 和 path
 */
object ResInfoParser {
    /**
     * 解析资源信息，根据uri自动识别URIType和path
     * @param bizId 业务ID
     * @param uriOrPath 资源的URI或路径
     * @param resType 资源类型
     * @return 解析后的资源信息，uri为空时返回null
     */
    fun parseResInfo(
        bizId: BizId,
        uriOrPath: String?,
        resType: ResType
    ): ResInfo? {
        // Null, empty and whitespace-only input all yield null.
        if (uriOrPath.isNullOrBlank()) return null
        val content = uriOrPath.trim()

        // 按优先级匹配所有可用的 URIType
        for (uriType in URIType.entries) {
            for (scheme in uriType.schemas) {
                if (content.startsWith(scheme)) {
                    return ResInfo(bizId, uriType, resType, content)
                }
            }
        }

        // 未识别任何 schema，视为远程资源（URL）
        return ResInfo(bizId, URIType.URL, resType, uriOrPath)
    }

    /**
     * path 未带已知 schema 时，拼接为 schema + dir + "/" + path
     */
    fun resolveSchemaPath(schema: String, dir: String, path: String?): String? {
        // Blank input is returned unchanged, so null stays null and whitespace stays whitespace.
        if (path.isNullOrBlank()) {
            return path
        }
        val content = path.trim()
        for (uriType in URIType.entries) {
            for (scheme in uriType.schemas) {
                if (content.startsWith(scheme)) {
                    return path
                }
            }
        }
        return schema + dir + "/" + content
    }
}
