/*
 * Singleton StringCallback that forwards each result string to the ServiceLocator-registered
 * implementation.
 */
package aistudio.service

import app.servicelocator.ServiceLocator

object MessageSinkProxy : StringCallback {

    private val delegate: StringCallback = ServiceLocator.getService(StringCallback::class.java, false)!!

    override fun onResult(content: String) {
        delegate.onResult(content)
    }

}
