package app.study.oss

import app.context2.AppContextHolder
import oss.auth.OssCredentials
import callback.BooleanCallback
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKey
import app.oss.OssClient

/**
 * OSS客户端默认工厂
 * 负责创建默认配置的OSS客户端实例
 */
class OssDefaultClientFactory : BooleanCallback {
    /**
     * 创建OSS客户端实例
     * 使用固定的默认终端点URL，不传入客户端配置
     *
     * @param input OSS STS密钥
     * @return 配置好的OSS客户端实例
     */
    override fun invoke(input: Any): Any? {
        // Throws ClassCastException when given anything but an OssStsKey.
        val stsKey = input as OssStsKey
        // 创建OSS凭证
        val credentials = OssCredentials(
            stsKey.accessId,
            stsKey.accessSecret,
            stsKey.securityToken
        )

        // 使用默认的OSS终端点创建客户端
        return OssClient(
            AppContextHolder.getContext(),
            "https://oss-cn-hangzhou.aliyuncs.com",
            credentials,
            null
        )
    }
}
