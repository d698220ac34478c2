package com.bririlin.kmp.base.resource

/**
 * 基础资源下载回调
 */
data class QKResourceDownloadCallBack(
    /**
     * 下载进度回调
     * @param url String 需要下载的资源地址
     * @param percent Float 下载进度
     * @return Unit
     */
    val onProgress: ((String, Float) -> Unit)? = null,

    /**
     * 下载成功回调
     * @param url String 需要下载的资源地址
     * @param hash String 下载资源的 hash
     * @return Unit
     */
    val onSuccess: ((String, String) -> Unit)? = null,

    /**
     * 下载失败回调
     * @param url String 需要下载的资源地址
     * @param error String 下载失败异常信息
     * @return Unit
     */
    val onFailure: ((String, String) -> Unit)? = null
)
