/*
 * Reads and writes string settings for one bizId in three namespaces: composite key (global),
 * bizKey, and composite key plus current uid (user). Every call fetches its store from
 * SettingsStoreManager, so each namespace string maps to one cached AgentSettingsStore, and thus
 * to its own hashed preferences file. Reads turn stored values into String? via toString, and
 * writes hand the string, or null, to SettingsStore.put.
 */
package app.supplier

import app.delegate2.AccountDelegateHolder
import com.alrivik.chat.config.BizId

/**
 * 按 bizId 构建 SP namespace（含用户维度），并提供字符串读写/枚举接口。
 */
class ChatSettingsRepository(private val bizId: BizId) {

    /** 用户维度 namespace：组合 key 加当前用户 uid */
    private fun buildNamespace(biz: BizId): String =
        "${biz.getCompositeKey()}_${AccountDelegateHolder.instance.uid}"

    /**
     * Returns the default when the key is absent; a String or null default makes SettingsStore.get
     * take its string branch.
     */
    fun getGlobalString(key: String, default: String?): String? {
        val store = SettingsStoreManager
            .instance
            .getAgentStore(bizId.getCompositeKey())
        val store2 = store
        val v = store2.get(key,default)
        // Any non-String result is turned into text with toString.
        return when (v) {
            is String -> v
            null -> null
            else -> v.toString()
        }
    }

    /**
     * Values are mapped with toString, so a stored Int 3 becomes "3"; if the preferences cannot be
     * opened the map is empty.
     */
    fun getAllGlobalStrings(): Map<String, String?> {
        val store = SettingsStoreManager
            .instance
            .getAgentStore(bizId.getCompositeKey())
        val all = store.getAll()
        return all.mapValues { it.value?.toString() }
    }

    /**
     * Uses bizKey instead of the composite key, so these values live apart from the global ones.
     */
    fun getString(key: String, default: String?): String? {
        val store = SettingsStoreManager
            .instance
            .getAgentStore(bizId.bizKey)
        val store2 = store
        val v =store2.get(key,default)
        return when (v) {
            is String -> v
            null -> null
            else -> v.toString()
        }
    }

    /** 枚举该业务 namespace 下的全部字符串键值 */
    fun getAllStrings(): Map<String, String?> {
        val store = SettingsStoreManager
            .instance
            .getAgentStore(bizId.bizKey)
        val all = store.getAll()
        return all.mapValues { it.value?.toString() }
    }

    /**
     * The uid is read on each call, so after an account change the same key reads another
     * namespace; composite key "k" with uid 42 gives "k_42".
     */
    fun getUserString(key: String, default: String?): String? {
        val store = SettingsStoreManager
            .instance
            .getAgentStore(buildNamespace(bizId))
        val v = store.get(key, default)
        return when (v) {
            is String -> v
            null -> null
            else -> v.toString()
        }
    }

    /** 用户维度：枚举 */
    fun getAllUserStrings(): Map<String, String?> {
        val store = SettingsStoreManager
            .instance
            .getAgentStore(buildNamespace(bizId))
        return store.getAll().mapValues { it.value?.toString() }
    }

    /** 写入全局 */
    fun putGlobalString(key: String, value: String?) {
       // A null value takes SettingsStore.put's fallback branch and is written as a null string.
       SettingsStoreManager
            .instance
            .getAgentStore(bizId.getCompositeKey()).put(key, value)
    }

    fun putString(key: String, value: String?) {
        SettingsStoreManager
            .instance
            .getAgentStore(bizId.bizKey)
            .put(key, value)
    }

    /**
     * Writes where getUserString would read at the moment of this call.
     */
    fun putUserString(key: String, value: String?) {
        SettingsStoreManager
            .instance
            .getAgentStore(buildNamespace(bizId))
            .put(key, value)
    }
}
