package com.bririlin.kmp_ai_studio.stackrunner.monitoring

/**
 * 执行记录
 */
data class ExecutionRecord(
    val executionTime: Long,
    val timestamp: Long,
    val success: Boolean,
    val taskId: String,
    val workflowId: String,
    val metadata: Map<String, Any>
)
