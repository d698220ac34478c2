/*
 * Holds the host and path rules for signing chat web requests and computes the signatures. On
 * first use it parses a JSON array of SignConfig entries from a CMS parameter, falling back to a
 * built-in default list. It also subscribes to that parameter, so each later update replaces the
 * whole list. matchConfig returns the first rule matching the URL's host and path, and
 * computeSignature signs the raw text with that rule's salt appended.
 */
package chat.web.sign

import android.net.Uri
import com.alibaba.fastjson.JSON
import com.uc.encrypt.CryptoSigner
import com.uc.encrypt.EncryptModel
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.web.sign.SignConfig

object SignConfigHelper {
    /**
     * Fallback list used whenever the CMS value is empty.
     */
    private val emptyConfigs: MutableList<SignConfig> = ArrayList<SignConfig>()

    /**
     * Reassigned as a whole on each CMS update and never changed in place; matchConfig reads
     * whichever list is current.
     */
    private var configs: List<SignConfig> = emptyConfigs

    init {

        // The second argument is the default value; the !! throws if the call still returns null.
        val cmsStr = CMSService.getInstance().getParamConfig(
            "cms_chat_web_request_signature_config",
            "[{\"host\":\"aicam.example\",\"paths\":[\"/api/v1/chat\",\"/api/v1/chat/prefetch\",\"/api/v1/chat/cancel\"],\"salt\":\"SALT_PLACEHOLDER\"},{\"host\":\"aicam-api.example\",\"paths\":[\"/api/v1/session/msg/list\",\"/api/v1/history/sync\",\"/api/v1/session/list\"],\"salt\":\"SALT_PLACEHOLDER\"},{\"host\":\"aiscam-chat-access-pre.example\",\"paths\":[\"/api/v1/chat\",\"/api/v1/chat/prefetch\",\"/api/v1/chat/cancel\"],\"salt\":\"SALT_PLACEHOLDER\"},{\"host\":\"aiscam-chat-api-pre.example\",\"paths\":[\"/api/v1/session/msg/list\",\"/api/v1/history/sync\",\"/api/v1/session/list\"],\"salt\":\"SALT_PLACEHOLDER\"},{\"host\":\"chat.example\",\"paths\":[\"/api/v1/chat\",\"/api/v1/chat/prefetch\",\"/api/v1/chat/cancel\"],\"salt\":\"SALT_PLACEHOLDER\"},{\"host\":\"chat-api.example\",\"paths\":[\"/api/v1/session/msg/list\",\"/api/v1/history/sync\",\"/api/v1/session/list\"],\"salt\":\"SALT_PLACEHOLDER\"},{\"host\":\"app-chat-access-pre.example\",\"paths\":[\"/api/v1/chat\",\"/api/v1/chat/prefetch\",\"/api/v1/chat/cancel\"],\"salt\":\"SALT_PLACEHOLDER\"},{\"host\":\"app-chat-api-pre.example\",\"paths\":[\"/api/v1/session/msg/list\",\"/api/v1/history/sync\",\"/api/v1/session/list\"],\"salt\":\"SALT_PLACEHOLDER\"}]"
        )!!
        configs =
            if (!cmsStr.isEmpty()) JSON.parseArray(cmsStr, SignConfig::class.java) else emptyConfigs

        // Later changes to the same key are delivered to onCMSParamChanged.
        CMSService.getInstance().addParamConfigListener(
            "cms_chat_web_request_signature_config",
            true, ::onCMSParamChanged
        )
    }

    /**
     * Parses with the same rule as init, where an empty string resets to the empty list. The log
     * shows the previous list, because configs is reassigned after it.
     */
    private fun onCMSParamChanged(key: String?, cmsStr: String?, flag: Boolean) {
        ULog.i("SignConfigHelper", "onCMSParamChanged: $cmsStr, config: $configs")
        configs =
            if (!cmsStr!!.isEmpty()) JSON.parseArray(cmsStr, SignConfig::class.java) else emptyConfigs
    }

    fun matchConfig(url: String): SignConfig? {
        try {
            val parsedUrl = Uri.parse(url)
            ULog.i(
                "SignConfigHelper",
                "url: " + url + ", parsedUrl host: " + parsedUrl.getHost() + ", path: " + parsedUrl.getPath()
            )

            // The first entry matching both host and path wins, so a host and path listed twice
            // uses the earlier entry's salt.
            for (config in configs) {
                if (parsedUrl.getHost() == config.host &&
                    config.path.contains(parsedUrl.getPath())
                ) {
                    return config
                }
            }
            return null
        } catch (e: Exception) {
            // A parse failure or any other exception counts as no match, so the caller skips
            // signing.
            ULog.i("SignConfigHelper", "matchConfig exception: " + e.message, e)
            return null
        }
    }

    /**
     * The key is taken from EncryptModel's current key index, and the plain text is the content
     * followed directly by the salt, with no separator.
     */
    fun computeSignature(content: String, signConfig: SignConfig): String {
        return CryptoSigner.getInstance().signature(
            EncryptModel.getInstance()
                .getKey(EncryptModel.getInstance().getKeyIndex()),
            content + signConfig.salt // 加密明文
        )
    }
}
