/*
 * Chooses between two STS key sources using a remote config switch. When the switch is on, keys
 * come from a per-bucket StsKeyManager cache; otherwise they come from the single MtopStsTokenHelp
 * instance. The key fetch, the debug string and the refresh all check the same switch, so they
 * always use the same source. The switch value is cached in the companion object and shared by all
 * instances.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import com.uc.sdk.cms.CMSService
import io.reactivex.Observable as Observable2

class OssStsKeyManager {
    //cms_init_oss_stskey_http
    //是否开启
    private val isStsEnabled: Int
        get() {
            // -1 means the switch has not been read yet. After the first read it stays 0 or 1, so
            // later config changes are not seen in this process.
            if (-1 == cachedStsFlag) {
                // Only the exact string "1" turns the switch on; the default "0" and any other
                // value leave it off.
                cachedStsFlag =
                    if (CMSService.getInstance().getParamConfig("cms_init_oss_stskey_http", "0") == "1") 1 else 0
            }
            return cachedStsFlag
        }

    fun getStsKey(bucket: String, params: MutableMap<String, String>?): Observable2<OssStsKey> {
        return if (isStsEnabled == 1) {
            val stsKeyManager = StsKeyManager.manager
            stsKeyManager.getCache(bucket).obtainStsKey(params)
        } else MtopStsTokenHelp.getInstance().obtainStsKey(params)
    }

    fun getStsDebugInfo(bucket: String): String {
        return if (isStsEnabled == 1) {
            val stsKeyManager = StsKeyManager.manager
            val expireTime = stsKeyManager.getCache(bucket).getExpireTime()
            val currentTimeMillis = System.currentTimeMillis()
            // The result looks like "ext 5000  tms 4000" followed directly by the key's toString,
            // or by "null" when no valid key is cached.
            val cachedStsKey = stsKeyManager.getCache(bucket).getValidKey()
            "ext $expireTime  tms $currentTimeMillis" + if (cachedStsKey != null) cachedStsKey.toString() else "null"
        } else {
            val instance = MtopStsTokenHelp.getInstance()
            val expireTime = instance.getExpireTime()
            val currentTimeMillis = System.currentTimeMillis()
            val cachedStsKey = instance.getCachedStsKey()
            "ext $expireTime  tms $currentTimeMillis" + if (cachedStsKey != null) cachedStsKey.toString() else "null"
        }
    }

    fun refresh() {
        // In switch-on mode refresh calls preloadBuckets; otherwise it re-initialises the single
        // shared key.
        if (isStsEnabled == 1) {
            StsKeyManager.manager.preloadBuckets()
        } else {
            MtopStsTokenHelp.getInstance().initStsKey()
        }
    }

    companion object {
        //-1:未读 0:closed 1:opened
        private var cachedStsFlag = -1

        /**
         * Created eagerly and returned by instance.
         */
        private val manager = OssStsKeyManager()
        val instance: OssStsKeyManager
            get() = manager

    }
}
