package ai.studio.resource

import airship.storage.PrefsFacade
import app.config2.ServiceLazyHolder
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.http.data.ResourceData

/**
 * 响应持久化写入器
 *
 * 负责将 [AiStudioResourceResponse] 的 data 字段序列化后写入本地存储：
 *   ResourceData → encodeToString → putString("key_as_resource_data_cache")
 */
class ResourceCacheWriter {

    /**
     * 将响应的 data 字段持久化到本地存储
     * 仅当 code 不为 -1 且 data 不为空时才写入。
     *
     * @param response 响应数据
     * @return true=写入成功, false=响应无效、无持久化内容或写入失败
     */
    fun saveResponse(response: AiStudioResourceResponse): Boolean = runCatching {
        // Code -1 marks a failed response. Nothing is written and the previous cache stays.
        if (response.code != -1) {
            val data = response.data
            if (data != null) saveResource(data) else false
        } else {
            false
        }
    }.getOrElse { false }

    /**
     * Overwrites the single cache key. Any serialization or storage exception yields false.
     */
    fun saveResource(resource: ResourceData): Boolean = runCatching {
        val json = ServiceLazyHolder.primaryStore.encodeToString(ResourceData.serializer(), resource)
        PrefsFacade.putStringValue("key_as_resource_data_cache", json, null)
        true
    }.getOrElse { false }

}
