/*
 * Declares callbacks that deliver either parsed data or an error code and message.
 */
package com.bririlin.scank.request

/**
 * 返回数据交互回调
 */
interface RequestCallBack<T> {
    fun onSuccess(data: T)

    fun onFailure(errorCode: Int, errorMessage: String?)
}
