/*
 * A mutable holder for one image to upload: where it is, remote or local, and its name, type, md5
 * and size.
 */
package com.bririlin.kmp_ai_studio.video.generator

class UploadImageInfo {
    var remoteUrl: String? = null  // 远程url
    var localPath: String? = null  // 本地存储路径
    var fileName: String = ""
    var mimeType: String = ""
    var md5: String = ""
    var width: Int? = 0   // 宽
    var height: Int? = 0  // 高
}
