/*
 * Forwards each handle call unchanged to a JsApiCaller looked up once from ServiceLocator when the
 * object initialises.
 */
package app.ai.request

import app.servicelocator.ServiceLocator

object AiRequestProxy : JsApiCaller {
    private val delegate = ServiceLocator.getInstances(
        JsApiCaller::class.java, false
    )!!

    override suspend fun handle(method: String, params: Map<String, Any?>): Map<String, Any?> {
        return delegate.handle(method, params)
    }

}
