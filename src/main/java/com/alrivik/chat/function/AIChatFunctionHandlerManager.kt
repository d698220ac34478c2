/*
 * Routes a function item to the handlers registered under its (value, action) key and returns the
 * first query they mark as enabled, or else the default handler's query. Handlers under one key
 * are tried in registration order. Only handlers registered before a call to handle are consulted.
 */
package com.alrivik.chat.function

class AIChatFunctionHandlerManager {

    private val handlers =
        mutableMapOf<FunctionId, MutableList<AIChatFunctionHandler>>()

    var defaultHandler: AIChatFunctionHandler = FallbackHandler.INSTANCE

    suspend fun handle(
        scene: FunctionSource,
        item: FunctionItem
    ): FunctionQuery {
        // Null value or action become empty strings, so items lacking both share the key ("", "").
        val value = item.getValue().orEmpty()
        val action = item.getAction().orEmpty()
        val funcId = FunctionId(value, action)
        val context = FunctionContext(funcId)
        handlers[funcId]?.forEach { handler ->
            val query = handler.handle(context, scene, item)
            if (query?.enabled == true) {
                return query
            }
        }
        // Reached when the key has no handlers or none returned an enabled query, and this result
        // must not be null.
        return defaultHandler.handle(context, scene, item)!!
    }

    fun register(id: FunctionId, handler: AIChatFunctionHandler) {
        handlers.getOrPut(id) {
            mutableListOf()
        }.add(handler)
    }
}
