/*
 * Names a business context by biz and agent; data class equality over both fields lets it key the
 * AgentRegistry cache. Predefined ids have an empty agent and are exposed as properties and as
 * JvmStatic getters.
 */
package com.alrivik.chat.config

data class BizId(val biz: String, val agent: String) {

    fun getCompositeKey(): String {
        // There is no separator, so ("ab", "c") and ("a", "bc") give the same key.
        return "$biz$agent"
    }

    val bizKey: String
        get() = biz

    val agentKey: String
        get() = agent

    companion object {
        const val DEFAULT = 0x00

        val AI_CAMERA = BizId("ai_camera", "")

        val AI_CHAT = BizId("ai_chat", "")

        private val AI_NOVEL = BizId("ai_novel", "")

        val AI_TEACHER = BizId("ai_teacher", "")

        /** Same as [AI_CAMERA], [AI_CHAT], [AI_TEACHER] (the names Kotlin callers use). */
        @get:JvmName("aiCameraId")
        val aiCamera: BizId get() = AI_CAMERA

        @get:JvmName("aiChatId")
        val aiChat: BizId get() = AI_CHAT

        @get:JvmName("aiTeacherId")
        val aiTeacher: BizId get() = AI_TEACHER




        @JvmStatic
        fun getAiCamera(): BizId {
            return AI_CAMERA
        }

        @JvmStatic
        fun getAiChat(): BizId {
            return AI_CHAT
        }

        @JvmStatic
        fun getAiTeacher(): BizId {
            return AI_TEACHER
        }
    }
}
