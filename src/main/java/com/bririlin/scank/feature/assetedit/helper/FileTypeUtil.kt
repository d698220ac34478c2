/*
 * Maps a file name or a bare extension to one of four labels, "word", "pdf", "excel" or "ppt", by
 * lowercasing the text after the last dot and looking it up in fixed extension lists.
 */
package com.bririlin.scank.feature.assetedit.helper

object FileTypeUtil {
    private val DOC_EXTENSIONS = mutableListOf("doc", "docx", "docm", "dot", "dotx", "dotm")
    private val PDF_EXTENSIONS = mutableListOf("pdf")
    private val EXCEL_EXTENSIONS = mutableListOf("xls", "xlsx", "xlsm", "xlsb", "xlt", "xltx", "xltm")
    private val PPT_EXTENSIONS = mutableListOf("ppt", "pptx", "pptm", "potm", "pps", "ppsm", "ppsx")

    /**
     * 从文件名中获取文件后缀名（不带点）
     */
    private fun getFileExtensionFromFileName(fileName: String?): String {
        if (fileName.isNullOrEmpty()) {
            return ""
        }
        // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole input is
        // returned. That is why "pdf" alone works. "a.tar.gz" yields "gz" and "name." yields "".
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length)
    }

    /**
     * 获取文件类型字符串
     * @param fileType 文件类型字符串(可以是文件名或扩展名)
     * @return 可能的值: "pdf", "word", "excel", "ppt"
     */
    fun getFileStrByExtension(fileType: String?): String {
        // "word" is the default, so null, empty and unlisted extensions such as "txt" all come
        // back as "word".
        var type = "word"
        val fileExt = getFileExtensionFromFileName(fileType)
        if (fileExt.isNotEmpty()) {
            // Lowercasing lets "Report.PDF" match "pdf".
            val lowerCaseExt = fileExt.lowercase()
            when {
                DOC_EXTENSIONS.contains(lowerCaseExt) -> type = "word"
                PDF_EXTENSIONS.contains(lowerCaseExt) -> type = "pdf"
                EXCEL_EXTENSIONS.contains(lowerCaseExt) -> type = "excel"
                PPT_EXTENSIONS.contains(lowerCaseExt) -> type = "ppt"
            }
        }
        return type
    }
}
