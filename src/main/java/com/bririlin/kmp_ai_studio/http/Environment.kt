package com.bririlin.kmp_ai_studio.http

// 环境枚举
enum class Environment {
    /**
     * Declaration order fixes ordinals; reordering changes ordinal and compareTo results.
     */
    TEST,    // 测试
    PRE,     // 预发
    PROD     // 线上
}
