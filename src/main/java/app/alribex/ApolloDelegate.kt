package app.alribex

import app.cms.PelreTo
import app.net.params.CommonParams
import urlutil.UrlUtils
import urlsign.UrlSigner
import com.MelvaLor.Apollo.ApolloSDKDelegate
import com.uc.encrypt.EncryptHelper
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.account.AccountManager
import com.alrivik.ui.toast.ToastManager

/**
 * Apollo SDK 的运行时委托。
 *
 * 供 Apollo 引擎回调本地工具的能力集合：加解密、签名、参数采集、日志等级、Toast 等。
 */
object ApolloDelegate : ApolloSDKDelegate {

    /**
     * 解密数据。
     *
     * @param type Apollo 加密类型
     * @param encryptedData 待解密的数据
     * @return 解密后的数据，失败返回 null
     */
    override fun decrypt(type: Int, encryptedData: ByteArray?): ByteArray? {
        // Only type 1 is handled; any other type or null input returns null.
        if (type != 1 || encryptedData == null) return null
        // Input is truncated before decryption; an empty or null result yields null instead of
        // calling the decryptor.
        val truncated = CommonParams.truncate(encryptedData, encryptedData.size)
        return if (truncated != null && truncated.isNotEmpty()) {
            val decrypted = EncryptHelper.decrypt(truncated)
            // An empty decryption result is reported as failure by returning null.
            if (decrypted != null && decrypted.isNotEmpty()) decrypted else null
        } else null
    }

    /**
     * 加密数据。
     *
     * @param type Apollo 加密类型
     * @param plainData 待加密的明文数据
     * @return 加密后的数据，失败返回 null
     */
    override fun encrypt(type: Int, plainData: ByteArray?): ByteArray? {
        if (type != 1 || plainData == null) return null
        // Empty plaintext returns null rather than an empty ciphertext.
        return if (plainData.isNotEmpty()) EncryptHelper.encrypt(plainData) else null
    }

    override fun onApolloSoLoaded() {
        // Apollo so 加载完成通知，无需额外处理
    }

    /**
     * 获取 Apollo 日志等级配置。
     *
     * @return 日志等级配置值
     */
    override fun getGlobalLogLevel(): Int {
        // A non-numeric config value throws NumberFormatException here.
        return CMSService.getInstance()
            .getParamConfig("cd_apollo_runtime_loglevel", "0").toInt()
    }

    /**
     * 获取 Apollo 引擎运行时等级。
     *
     * @return 运行时等级
     */
    override fun getRuntimeLevel(): Int = 3

    /**
     * 获取云控 Apollo 配置串。
     *
     * @return 云控配置串
     */
    override fun getGlobalApolloStrConfig(): String {
        return CMSService.getInstance().getParamConfig("apollo_str", "")
    }

    /**
     * 获取 Apollo 自定义配置项。
     *
     * @param key 配置项键名
     * @return 配置项值，未命中返回空字符串
     */
    override fun getCustomConfig(key: String): String {
        return PelreTo.getParam(key, "")
    }

    /**
     * 展示 Toast。
     *
     * @param type Toast 类型
     * @param duration Toast 持续时长标识
     * @param message Toast 文案
     */
    @Deprecated("Deprecated in Java")
    override fun showToast(type: Int, duration: Int, message: String) {
        // Type and duration are ignored; always shows the short toast.
        ToastManager.getInstance().showToast(message, 0)
    }

    /**
     * 在主线程展示 Toast。
     *
     * @param label Toast 标签
     * @param type Toast 类型
     * @param message Toast 文案，为空时不展示
     * @param isShort 是否短时显示
     */
    override fun showToastInMainThread(label: String?, type: Int, message: String?, isShort: Boolean) {
        if (message.isNullOrEmpty()) return
        // Duration flag 0 is short and 1 is long.
        if (isShort) ToastManager.getInstance().showToast(message, 0) else ToastManager.getInstance().showToast(message, 1)
    }

    /**
     * 异常日志上报，此处不处理。
     */
    override fun uploadExceptionLogToServer(type: String?, content: String?, realtime: Boolean, background: Boolean) {}

    /**
     * 获取需回传的公共参数值。
     *
     * @param bType 业务类型，为 "3" 时额外回传 payParams 中的参数
     * @param url 原始请求地址
     * @param recommendParams 需回传的公共参数名列表
     * @param payParams bType 为 "3" 时需回传的参数名列表
     * @return 公共参数键值对
     */
    override fun getPublicParamValue(
        bType: String,
        url: String,
        recommendParams: MutableList<String>?,
        payParams: MutableList<String>?
    ): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        if (recommendParams != null) {
            val scheme = UrlUtils.getScheme(url)
            // Parameter values are encoded in encrypted form only for https URLs; the scheme is
            // matched case-insensitively.
            val encPublicParams = "https".equals(scheme, ignoreCase = true)
            for (name in recommendParams) {
                //构造出来的参数长度必须大于0且为偶数才回传
                if (name.isNotEmpty() && name.length % 2 == 0) {
                    val encodeValue = UrlSigner.getUcParamValue(name, false, encPublicParams)
                    result[name] = encodeValue
                }
            }
        }
        if (bType == "3" && payParams != null) {
            // The same timestamp feeds both the signature and vcode, so the server can check one
            // against the other.
            val nowTime = System.currentTimeMillis().toString()
            for (name in payParams) {
                when (name) {
                    "sign" -> result[name] = AccountManager.getInstance().getSign(nowTime)
                    "kps" -> result[name] = AccountManager.getInstance().getKps()
                    "vcode" -> result[name] = nowTime
                }
            }
        }
        return result
    }

    /**
     * 补发 Apollo 统计数据，此处不处理。
     *
     * @param staticsList 统计数据
     */
    override fun reissueApolloStatics(staticsList: MutableMap<String, String>?) {
    }
}
