package kmp

import app.coroutine.AssetMethodHandler
import app.coroutine.AssetMethodResult
import app.coroutine.MapConsumer

/**
 * The shared-module side of the asset method channel: SelsaRaMethodHandler offers each call here
 * first. The asset methods AssetMethodHandler knows are run there and answered through the
 * caller's consumer; any other name is refused (false), so the caller's own switch takes it.
 */
class KmpHandlerProxy {

    private val assetMethodHandler = AssetMethodHandler()

    fun handle(method: String?, params: Map<String, Any?>?, result: MapConsumer): Boolean {
        if (method == null) {
            return false
        }
        return assetMethodHandler.handleMethodCall(method, params, ConsumerResult(result))
    }

    /** Answers the asset handler's reply map to the channel's consumer. */
    private class ConsumerResult(private val consumer: MapConsumer) : AssetMethodResult {
        override fun reply(result: Map<String, Any?>) {
            consumer.accept(result)
        }
    }
}
