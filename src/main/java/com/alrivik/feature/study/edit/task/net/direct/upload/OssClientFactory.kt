/*
 * Builds an OssClient from an OssStsKey. The key's access ID, secret and security token become
 * OssCredentials, and the app context and an endpoint complete the client.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.text.TextUtils
import app.context2.AppContextHolder
import callback.BooleanCallback
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKey
import oss.auth.OssCredentials
import app.oss.OssClient

class OssClientFactory : BooleanCallback {

    override fun invoke(input: Any): Any {
        val keyBean = input as OssStsKey
        val tokenCredentials = OssCredentials(
            keyBean.accessId,
            keyBean.accessSecret,
            keyBean.securityToken
        )
        // A null or empty endpoint in the key falls back to a fixed default endpoint; otherwise
        // the key's own endpoint is used.
        return if (TextUtils.isEmpty(keyBean.endpoint)) {
            OssClient(
                AppContextHolder.getContext(),
                "http://oss-cn-hangzhou.aliyuncs.com",
                tokenCredentials,
                null
            )
        } else {
            OssClient(
                AppContextHolder.getContext(),
                keyBean.endpoint,
                tokenCredentials,
                null
            )
        }
    }
}
