package app.coroutine

/**
 * The reply end of a flutter asset method call (AssetMethodHandler): each call is answered once
 * with a map, the result or FlutterResponse's error map. The asset apis take it as the
 * MapConsumer they answer.
 */
interface AssetMethodResult : MapConsumer {

    fun reply(result: Map<String, Any?>)

    override fun accept(result: Map<String, *>) {
        reply(result)
    }
}
