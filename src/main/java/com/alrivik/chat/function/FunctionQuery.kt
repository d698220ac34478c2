package com.alrivik.chat.function

// functionId is only checked, never stored
class FunctionQuery(
    val enabled: Boolean = false,
    var finished: Boolean = false,
    functionId: FunctionId,
    var result: String? = null,
    var finishType: FinishType = FinishType.ChatQuery,
    val sourceId: String? = null,
    var query: String? = null,
    var queryScene: String = "scan",
    val ext: MutableMap<String, String> = mutableMapOf()
)
