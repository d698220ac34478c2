package com.bririlin.kmp_ai_studio.client_event

/**
 * The value is the integer form of each scene, not its ordinal.
 */
enum class AIStudioSceneType(val value: Int) {
    RECOMMEND_FLOW(0), // AI Studio首页推荐流
    IMMERSIVE_FLOW(1) // AI Studio首页沉浸式流
}
