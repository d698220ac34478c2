/*
 * Handles an app launch from a push notification or an external link and picks the startup screen
 * to dispatch through StartupCallback. handleIntent stores the launch intent and hands it to
 * IntentNotifyTask on a pool thread. parseIntentBody turns the intent's body extra into a PushMsg
 * and passes it, or null, to onPushClicked. onPushClicked routes push URLs directly and otherwise
 * inspects the stored intent for a UC link or a plain web URL. The remaining methods decode raw
 * push payloads: parseMsgFromIntents pulls a message out of vendor intents and records its source,
 * decryptMessage derives an AES key from an app signature and decrypts a Base64 payload, and
 * parseMessagesFromBytes turns a JSON array into a bundle using flags from buildMsgBundle.
 */
package com.alrivik.startup.from

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.context2.AppContextHolder
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.alibaba.wireless.security.open.SecurityGuardParamContext
import com.taobao.accs.client.AdapterGlobalClientInfo
import com.taobao.accs.common.ThreadPoolExecutorFactory
import com.taobao.accs.utl.ALog
import com.taobao.accs.utl.AdapterUtilityImpl
import com.taobao.accs.utl.UtilityImpl
import com.taobao.agoo.BaseNotifyClickActivity
import com.taobao.agoo.b_2
import com.taobao.agoo.c_2
import com.taobao.agoo.d_2
import com.taobao.agoo.e_2
import com.taobao.agoo.f_2
import com.uc.channelsdk.activation.export.Bridge
import com.uc.channelsdk.activation.export.UCLink
import com.uc.channelsdk.activation.export.UCLinkParser
import com.uc.push.accs.BaseClickNotifyHandler
import com.uc.push.data.PushMsg
import com.alrivik.business.channel.ChannelSdkManager
import com.alrivik.business.channel.QuarkLinkHelper
import com.alrivik.business.channel.QuarkLinkMonitorHelper
import com.alrivik.business.stat.UtBootStatHelper
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.solvirex.stat.MiniSeriesKeyPointTracer
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.startup.StartupCallback
import com.alrivik.startup.trace.ActivePromotionTrace
import com.alrivik.webcore.stat.WebCoreStatBean
import com.ucweb.common.util.network.URLUtil
import app.adrequest.DeeplinkRegistrar
import app.deeplink3.DeeplinkRenewManager
import java.util.regex.Pattern
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import json.mapper.JsonMapper
import org.android.agoo.common.Config
import org.android.agoo.common.MsgDO
import org.json.JSONArray
import app.zalbetro.PrefetchHelper2
import app.prefs2.PrefsUtil
import app.prefs2.SharedPrefs
import app.privacy.PrivacyDisclaimer
import pushcrypto.AgooCrypto
import app.startup.OnCreateLogTask
import timeline.KeyPointRecorder
import app.velreria.params.VelreRiaParams
import app.ulog.UlogManager

class StartUpNotifyHandler : BaseClickNotifyHandler() {
    /**
     * Set by parseMsgFromIntents to the source of whichever listener produced the message; left
     * unchanged when none did.
     */
    var msgSource: String? = null
        private set
    /**
     * Read with !! in onPushClicked's null-message branch, so handleIntent must have stored it
     * before that branch is reached.
     */
    private var launchIntent: Intent? = null
    override fun handleIntent(context: Context, intent: Intent) {
        launchIntent = intent
        UlogManager.runWhenReady(OnCreateLogTask(intent))
        ThreadPoolExecutorFactory.execute(
            IntentNotifyTask(
                this,
                intent,
                this
            )
        )
    }

    override fun parseIntentBody(intent: Intent?) {
        // Every path ends in exactly one onPushClicked call. A missing intent, missing extras, an
        // empty body or a body that fails JSON parsing all pass null, which sends onPushClicked
        // into the launch-intent branch.
        if (intent == null || intent.extras == null) {
            onPushClicked(null)
            return
        }
        val body = intent.extras!!.getString("body")
        if (!TextUtils.isEmpty(body)) {
            try {
                onPushClicked(JsonMapper.fromJson(body, PushMsg::class.java))
            } catch (e: Exception) {
                onPushClicked(null)
            }
        } else {
            onPushClicked(null)
        }
    }

    override fun onPushClicked(msg: PushMsg?) {
        // Cleared on entry, so it is false on every return below.
        RuntimeSettings.sIntentParsing = false
        var linkUrl: String? = ""
        if (msg != null) {
            // A message whose id equals the value stored under this key is not opened: NONE is
            // dispatched and the method returns.
            if (SharedPrefs.getString2(
                    "19e6a873ebb211b456dfe8e3427b1092",
                    ""
                ) == msg.msgId
            ) {
                StartupCallback.dispatchIntent(StartupCallback.StartupIntentType.NONE, null)
                return
            }
            linkUrl = msg.openUrl
            // Only an http or https openUrl is dispatched as WEB, with its main document
            // prefetched. Any other push URL falls through to the NONE dispatch at the end, along
            // with traceAppNormalStart.
            if (linkUrl != null && (linkUrl.startsWith("https") || msg.openUrl.startsWith("http"))) {
                QuarkLinkHelper.setHandling(true)
                StartupCallback.dispatchIntent(StartupCallback.StartupIntentType.WEB, msg.openUrl)
                PrefetchHelper2.prefetchPushMainDocument(msg.openUrl)
                return
            }
        } else {
            try {
                // Channel SDK initialization errors are only logged, so parsing of the launch
                // intent still goes ahead.
                ChannelSdkManager.initialize(AppContextHolder.getContext())
            } catch (e: Throwable) {
                Log.e("StartUpNotifyHandler", "onMessageClick: ", e)
            }
            val ucLink = Bridge.getInstance().parseUCLink(launchIntent, false)
            // Without a UC link action, only an ACTION_VIEW intent whose data starts with http is
            // dispatched as WEB; anything else falls through to NONE at the end.
            if (ucLink == null || ucLink.action == null) {
                if ((Intent.ACTION_VIEW == launchIntent!!.action) && launchIntent!!.data != null) {
                    val url = launchIntent!!.data.toString()
                    if (url.startsWith("https") || url.startsWith("http")) {
                        StartupCallback.dispatchIntent(StartupCallback.StartupIntentType.WEB, url)
                        return
                    }
                }
            } else {
                // Once a UC link with an action is present, every path returns inside this branch.
                // Its fallback dispatches NONE without traceAppNormalStart.
                ActivePromotionTrace.traceIntent(launchIntent)
                ActivePromotionTrace.traceReportBuWang()
                val action = ucLink.action
                // Only an open_url action, matched ignoring case, with a non-empty url parameter
                // is routed; that parameter becomes the channel.
                if ("open_url".equals(action.actionName, ignoreCase = true)) {
                    UtBootStatHelper.getInstance().setBootScene(UtBootStatHelper.BootScene.QKLINK)
                    val windowParams = WebWindowParams()
                    windowParams.channel = action.getParameterValue("url")
                    if (!TextUtils.isEmpty(windowParams.channel)) {
                        // linkUrl becomes the full original link URI, which the renew check below
                        // uses; when originUri is null, linkUrl keeps its earlier value.
                        if (ucLink.originUri != null) {
                            linkUrl = ucLink.originUri.toString()
                        }
                        val deeplinkRenewManager = DeeplinkRenewManager
                        // A link that needs renewing dispatches WEB with no URL and marks link
                        // handling. The renew request itself starts only after the privacy
                        // disclaimer has been agreed.
                        if (deeplinkRenewManager.needsRenew(linkUrl ?: "")) {
                            if (PrivacyDisclaimer.isAgreed(AppContextHolder.getContext())) {
                                deeplinkRenewManager.startRenew(AppContextHolder.getContext(), linkUrl ?: "")
                            }
                            StartupCallback.dispatchIntent(
                                StartupCallback.StartupIntentType.WEB,
                                null
                            )
                            QuarkLinkHelper.setHandling(true)
                            return
                        }
                        var url = windowParams.channel
                        var miniSeriesLink: UCLink? = null
                        // When the url parameter contains the marker key, it is parsed as a UC
                        // link in its own right.
                        if (!TextUtils.isEmpty(url) && url.contains(NOVEL_3JING_DEEPLINK_KEY)) {
                            miniSeriesLink = UCLinkParser.parseUCLink(url)
                        }
                        // A nested link carries the real target url in its own "url" parameter
                        if (miniSeriesLink != null && miniSeriesLink.action != null) {
                            val action_mini_series = miniSeriesLink.action
                            url = action_mini_series.getParameterValue("url")
                        }
                        QuarkLinkMonitorHelper.onWebLinkStart(
                            url,
                            WebCoreStatBean.Type.QKLINK
                        )
                        // A network URL that DeeplinkRegistrar does not claim as its own is opened
                        // in a web window; anything else goes on to be parsed as a deeplink
                        // request.
                        if (URLUtil.isNetworkUrl(url)
                            && !(DeeplinkRegistrar.getInstance() as DeeplinkRegistrar)
                                .isQkUrl(url)
                        ) {
                            StartupCallback.dispatchIntent(
                                StartupCallback.StartupIntentType.WEB,
                                url
                            )
                            QuarkLinkHelper.setHandling(true)
                            val isBizStr: Boolean =
                                VelreRiaParams.hasBizStr(url)
                            val searchEnabled: Boolean =
                                !TextUtils.isEmpty(url)
                                        && "1" == PrefsUtil.getString(
                                    "enable_search_web_window",
                                    "1"
                                )
                            // Main-resource boosting applies when the URL carries a biz string, or
                            // when it matches the search pattern while the
                            // enable_search_web_window pref is at its default "1".
                            val hitSearch: Boolean =
                                searchEnabled && (DE_3JING_WEB_URL_PATTERN.matcher(url)
                                    .find())
                            if (isBizStr || hitSearch) {
                                PrefetchHelper2.boostMainResource(
                                    url,
                                    2,
                                    true
                                )
                            }
                            return
                        }
                        // Request parsing uses the original channel, not the nested url derived
                        // above, while the hot-novel dispatch below passes that derived url.
                        val request =
                            (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).parseRequest(windowParams.channel)
                        if (request != null) {
                            KeyPointRecorder.recordWithCurrentTime("lahuo")
                            val type: Int =
                                QuarkLinkHelper.getSelectTagType(request)
                            // A non-zero select tag type marks the request for the mini-series
                            // key-point trace.
                            if (type != 0) {
                                MiniSeriesKeyPointTracer.onDeepLinkQkLink(request)
                            }
                            // Only native requests for the velreria placement and template, or
                            // native hot novels, are dispatched here; every other request falls to
                            // the NONE dispatch below.
                            if ("native" == request.type) {
                                if ("velreria" == request.placementId && "velreria_open" == request.templateId) {
                                    StartupCallback.dispatchIntent(
                                        StartupCallback.StartupIntentType.VELRERIA,
                                        null
                                    )
                                    return
                                } else if (QuarkLinkHelper.isNativeHotNovel(request)) {
                                    StartupCallback.dispatchIntent(
                                        StartupCallback.StartupIntentType.WEB,
                                        url
                                    )
                                    return
                                }
                            }
                        } else if (windowParams.channel.startsWith("https")
                            || windowParams.channel.startsWith(
                                "http"
                            )
                        ) {
                            // Reached only when the channel parses to no request; a channel
                            // starting with http is then opened directly.
                            StartupCallback.dispatchIntent(
                                StartupCallback.StartupIntentType.WEB,
                                windowParams.channel
                            )
                            return
                        }
                    }
                }
                StartupCallback.dispatchIntent(StartupCallback.StartupIntentType.NONE, null)
                return
            }
        }
        StartupCallback.dispatchIntent(StartupCallback.StartupIntentType.NONE, null)
        ActivePromotionTrace.traceAppNormalStart()
    }

    /**
     * Registered listeners take precedence: the first one to return a non-empty message wins and
     * supplies msgSource. If none matches, the empty result of the last listener is returned and
     * msgSource stays as it was.
     */
    fun parseMsgFromIntents(intent: Intent): String? {
        var msgTmp: String? = ""
        if (BaseNotifyClickActivity.notifyListeners != null && BaseNotifyClickActivity.notifyListeners.size > 0) {
            val iterator = BaseNotifyClickActivity.notifyListeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next()
                if (!TextUtils.isEmpty(listener.parseMsgFromIntent(intent).also {
                        msgTmp = it
                    })) {
                    msgSource = listener.getMsgSource()
                    return msgTmp
                }
            }
        } else {
            // No registered listeners: try the built-in vendor parsers in turn
            var listener: BaseNotifyClickActivity.INotifyListener = b_2()
            msgTmp = listener.parseMsgFromIntent(intent)
            if (TextUtils.isEmpty(msgTmp)) {
                listener = f_2()
                msgTmp = listener.parseMsgFromIntent(intent)
            }
            if (TextUtils.isEmpty(msgTmp)) {
                listener = d_2()
                msgTmp = listener.parseMsgFromIntent(intent)
            }
            if (TextUtils.isEmpty(msgTmp)) {
                listener = e_2()
                msgTmp = listener.parseMsgFromIntent(intent)
            }
            if (TextUtils.isEmpty(msgTmp)) {
                listener = c_2()
                msgTmp = listener.parseMsgFromIntent(intent)
            }
            // listener still holds the last parser tried, which is the one that produced the
            // message; if all five fail, msgSource is untouched.
            if (!TextUtils.isEmpty(msgTmp)) {
                msgSource = listener.getMsgSource()
            }
        }
        return msgTmp
    }

    /**
     * Returns the decrypted UTF-8 text, or null when no signature can be derived or any step
     * throws. msg must be URL-safe Base64.
     */
    fun decryptMessage(msg: String?): String? {
        val context = AppContextHolder.getContext()
        return try {
            val sendId = Config.b(context)
            // Uses the UTDID when it has changed for ACCS_SDK, otherwise the adapter device id,
            // which is also the fallback when the UTDID comes back empty.
            var deviceId: String? = if (UtilityImpl.utdidChanged("ACCS_SDK", context)) {
                UtilityImpl.getUtdid("ACCS_SDK", context)
            } else {
                AdapterUtilityImpl.getDeviceId(context)
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = AdapterUtilityImpl.getDeviceId(context)
            }
            // With security type 2, the signature is an HMAC-SHA1 of sendId plus deviceId, keyed
            // by the Agoo app secret. Otherwise the security guard signs the same concatenation
            // with sendId as app key, and its hex result is turned into bytes. A missing secret or
            // manager gives a null signature.
            val accsSign: ByteArray? = if (AdapterGlobalClientInfo.mSecurityType == 2) {
                if (!TextUtils.isEmpty(AdapterUtilityImpl.mAgooAppSecret)) {
                    val secret = AdapterUtilityImpl.mAgooAppSecret.toByteArray(charset("utf-8"))
                    val signInput = (sendId + deviceId).toByteArray(charset("utf-8"))
                    val macKey = SecretKeySpec(secret, "HmacSHA1")
                    try {
                        val mac = Mac.getInstance("HmacSHA1")
                        mac.init(macKey)
                        mac.doFinal(signInput)
                    } catch (e: Throwable) {
                        // Rethrown so the outer catch logs it and returns null.
                        throw RuntimeException("HmacSHA1 Throwable", e)
                    }
                } else {
                    ALog.e("AgooFactory", "getAppsign secret null")
                    null
                }
            } else {
                val securityGuardManager = SecurityGuardManager.getInstance(context)
                if (securityGuardManager != null) {
                    ALog.d("AgooFactory", "SecurityGuardManager not null!")
                    val securityGuardParamContext = SecurityGuardParamContext()
                    securityGuardParamContext.appKey = sendId
                    securityGuardParamContext.paramMap["INPUT"] = sendId + deviceId
                    securityGuardParamContext.requestType = 3
                    val securityGuardParamContextSig: String =
                        securityGuardManager.getSecureSignatureComp().signRequest(
                            securityGuardParamContext,
                            AdapterGlobalClientInfo.mAuthCode
                        )
                    AgooCrypto.hexToBytes(securityGuardParamContextSig)
                } else {
                    ALog.e("AgooFactory", "SecurityGuardManager is null")
                    null
                }
            }
            if (accsSign != null && accsSign.size > 0) {
                // The AES key is AgooCrypto's digest of the signature bytes, and the IV is its
                // digest of sendId's UTF-8 bytes.
                val aesKey = SecretKeySpec(AgooCrypto.digest(accsSign), "AES")
                val aesIvs: ByteArray =
                    AgooCrypto.digest(sendId.toByteArray(charset("utf-8")))
                val encrypt: ByteArray =
                    AgooCrypto.aesDecrypt(Base64.decode(msg, Base64.URL_SAFE), aesKey, aesIvs)
                String(encrypt, charset("utf-8"))
            } else {
                ALog.e("AgooFactory", "aesDecrypt key is null!")
                null
            }
        } catch (e: Throwable) {
            ALog.e("AgooFactory", "parseEncryptedMsg failure: ", e, *arrayOfNulls<Any>(0))
            null
        }
    }

    /**
     * Reads options by position in the flag's binary string, which has no leading zeros, so
     * positions count from the highest set bit. Example: flag 211 gives "11010011"; positions 1 to
     * 4, "1010", give encrypted "10", and positions 6 and 7 set report and notify. Flags shorter
     * than 8 digits give an empty bundle.
     */
    private fun buildMsgBundle(msgFlag: Long, messageDO: MsgDO?): Bundle {
        val bundle = Bundle()
        try {
            // Each position of the binary flag string is a separate message option
            val code = java.lang.Long.toBinaryString(msgFlag).toCharArray()
            if (code != null && 8 <= code.size) {
                if (8 <= code.size) {
                    bundle.putString("encrypted", Integer.parseInt("" + code[1] + code[2] + code[3] + code[4], 2).toString() + "")
                    if ('1' == code[6]) {
                        bundle.putString("report", "1")
                        // messageDO must be non-null when the report bit is set. Otherwise the
                        // exception is caught and the bundle is returned with only the entries
                        // already put.
                        messageDO!!.reportStr = "1"
                    }
                    if ('1' == code[7]) {
                        bundle.putString("notify", "1")
                    }
                }
                // Positions 8 to 10 are optional and checked against the length; popup is stored
                // as an Int, unlike the string options.
                if (9 <= code.size && '1' == code[8]) {
                    bundle.putString("has_test", "1")
                }
                if (10 <= code.size && '1' == code[9]) {
                    bundle.putString("duplicate", "1")
                }
                if (11 <= code.size && '1' == code[10]) {
                    bundle.putInt("popup", 1)
                }
            }
        } catch (e: Throwable) {
            return bundle
        }
        return bundle
    }

    /**
     * Returns null for null, empty or blank data, for an empty array, and when the JSON is
     * malformed or any element lacks p, i, b or f, since every exception is caught. A fresh bundle
     * is made per element, so the result holds only the last element's entries.
     */
    fun parseMessagesFromBytes(data: ByteArray?, source: String?): Bundle? {
        try {
            if (data != null && data.size > 0) {
                val body = String(data, charset("utf-8"))
                if (TextUtils.isEmpty(body)) {
                    return null
                } else {
                    val jsonArray = JSONArray(body)
                    val count = jsonArray.length()
                    var bundle: Bundle? = null
                    for (i in 0 until count) {
                        bundle = Bundle()
                        val jsonObj = jsonArray.getJSONObject(i)
                        if (jsonObj != null) {
                            val msgDo = MsgDO()
                            var msgPack = jsonObj.getString("p")
                            val msgId = jsonObj.getString("i")
                            val msgBody = jsonObj.getString("b")
                            val msgFlag = jsonObj.getLong("f")
                            var extData: String? = null
                            // ext is optional; an explicit JSON null also leaves extData null.
                            if (!jsonObj.isNull("ext")) {
                                extData = jsonObj.getString("ext")
                            }
                            msgDo.msgIds = msgId
                            msgDo.extData = extData
                            msgDo.removePacks = msgPack
                            msgDo.messageSource = source
                            // An empty body, an empty package or a flag of -1 records an error
                            // code on msgDo, and such an element adds nothing to the bundle.
                            if (TextUtils.isEmpty(msgBody)) {
                                msgDo.errorCode = "11"
                            } else if (TextUtils.isEmpty(msgPack)) {
                                msgDo.errorCode = "12"
                            } else if (-1L == msgFlag) {
                                msgDo.errorCode = "13"
                            } else {
                                val context = AppContextHolder.getContext()
                                val isContain = try {
                                    // getApplicationInfo throws when the package is not installed,
                                    // which counts as absent; an absent package leaves this
                                    // element's bundle empty.
                                    context.packageManager.getApplicationInfo(msgPack, 0) != null
                                } catch (e: Throwable) {
                                    false
                                }
                                if (!isContain) {
                                    ALog.d("AgooFactory", "msgRecevie checkpackage is del,pack=$msgPack")
                                } else {
                                    // Flag options are added first, then the body.
                                    bundle.putAll(buildMsgBundle(msgFlag, msgDo))
                                    bundle.putString("body", msgBody)
                                }
                            }
                        }
                    }
                    return bundle
                }
            }
            return null
        } catch (t: Throwable) {
            return null
        }
    }

    companion object {
        /**
         * Marker substring that makes onPushClicked parse the url parameter as a nested UC link.
         */
        private const val NOVEL_3JING_DEEPLINK_KEY = "0acb303a54424d18bf88716833ef7861"
        /**
         * Matches an http or https URL whose host is one of the listed domains (optionally under a
         * subdomain) or the test host. The host must be followed by a path of /s or /s/... and
         * then a query: a path of /s?... matches, but /search?... does not.
         */
        private val DE_3JING_WEB_URL_PATTERN =
            Pattern.compile("^https?:\\/\\/((.*?\\.)?(sm|quark)\\.cn|test-search\\.example)\\/s(\\/[^?]+)?\\?")
    }
}
