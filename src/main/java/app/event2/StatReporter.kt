/*
 * Forwards each report call unchanged to one EventReporter fetched from the service locator when
 * the object initializes.
 */
package app.event2

import app.servicelocator.ServiceLocator

object StatReporter : EventReporter {

    private val sink: EventReporter =
        ServiceLocator.getInstances(EventReporter::class.java, false)!!

    override fun report(key: String, data: Map<String, Any?>) {
        sink.report(key, data)
    }
}
