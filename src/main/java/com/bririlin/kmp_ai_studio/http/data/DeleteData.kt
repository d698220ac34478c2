package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 删除接口返回的数据
 * @property records 记录列表
 */
@Serializable
data class DeleteData(
    val records: List<RecordItem>? = null,
)
