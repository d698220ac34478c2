package app.study.oss

import android.text.TextUtils
import app.context2.AppContextHolder
import oss.auth.OssCredentials
import callback.BooleanCallback
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKey
import app.oss.OssClient
import app.oss.OssClientConfig

/**
 * OSS客户端工厂
 * 负责创建和配置OSS客户端实例
 */
class OssClientFactory : BooleanCallback {
    /**
     * 创建OSS客户端实例
     * 根据提供的STS密钥创建配置好的OSS客户端
     *
     * @param input OSS STS密钥
     * @return 配置好的OSS客户端实例
     */
    override fun invoke(input: Any): Any? {
        val stsKey = input as OssStsKey
        val credentials = OssCredentials(
            stsKey.accessId,
            stsKey.accessSecret,
            stsKey.securityToken
        )

        val clientConfig = OssClientConfig()
        // Both timeouts are 300000 ms, five minutes, to allow slow uploads of large images.
        clientConfig.setConnectTimeout(300000)
        clientConfig.setReadTimeout(300000)

        // A key without an endpoint uses the CMS private endpoint, falling back to the Hangzhou
        // endpoint when that is unset.
        return if (TextUtils.isEmpty(stsKey.endpoint)) {
            OssClient(
                AppContextHolder.getContext(),
                CMSService.getInstance()
                    .getParamConfig("cms_private_end_point", "https://oss-cn-hangzhou.aliyuncs.com"),
                credentials, clientConfig
            )
        } else {
            OssClient(
                AppContextHolder.getContext(),
                stsKey.endpoint,
                credentials, clientConfig
            )
        }
    }
}
