/*
 * Maps each known BizId to its fixed AgentConstantConfig in an immutable map built once, so
 * lookups are read-only.
 */
package com.alrivik.chat.config

/**
 * 业务常量配置的统一注册中心
 * 为不同的BizId组合提供对应的Agent常量配置
 */
object BizConfigRegistry {

    /**
     * Keys are matched by BizId equality, so the ai_chat/test entry is found by any equal BizId
     * instance, not only by this one.
     */
    private val configsByBiz: Map<BizId, AgentConstantConfig> = mapOf(
        BizId.AI_CHAT to AgentConstantConfig(
            true, "chat", true
        ),
        BizId.AI_CAMERA to AgentConstantConfig(
            true, "camera", true
        ),
        BizId.AI_TEACHER to AgentConstantConfig(
            isMainAgent = true,
            cmsResCode = "cms_main_study_chat_config"
        ),
        BizId("ai_chat", "test") to AgentConstantConfig(
            isMainAgent = true
        )
    )

    /**
     * 根据BizId获取对应的常量配置
     * @param bizId 业务标识映射
     * @return 对应的常量配置，如果未找到则返回null
     */
    fun getConfig(bizId: BizId): AgentConstantConfig? {
        // A BizId that is not registered returns null, and callers must handle that case.
        return configsByBiz[bizId]
    }
}
