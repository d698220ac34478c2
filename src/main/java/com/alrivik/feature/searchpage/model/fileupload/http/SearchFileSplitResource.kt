package com.alrivik.feature.searchpage.model.fileupload.http

import androidx.annotation.Keep

@Keep
class SearchFileSplitResource {
    /**
     * 分片序号
     */
    var num: Int = 0

    /**
     * 分片上传所需要的 URL。
     */
    var url: String = ""

    /**
     * 上传分片时需要的签名。
     */
    var sign: String = ""

    /**
     * 上传时间。
     */
    var uploadTime: String = ""

    /**
     * 上传时作为 content-md5 请求头的值。
     */
    var fingerprint: String = ""

    /**
     * 凭证
     */
    var tokenFact: String = ""

    /**
     * 由 oss 系统返回。
     */
    var etag: String = ""

    /**
     * Read from the x-oss-hash-crc64ecma header after a successful part upload and sent back in
     * completePart; empty if the header is absent.
     */
    var crc: String = ""
}
