package com.bririlin.kmp.kmp_clouddrive.share

/***
 *  删除分享链接
 *  CANCEL 取消分享
 *  DELETE 取消分享并删除分享文件
 */
enum class ShareDeleteType {

    /**
     * Only DELETE also removes the shared files.
     */
    CANCEL,

    DELETE,
}
