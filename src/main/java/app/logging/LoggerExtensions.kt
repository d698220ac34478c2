/*
 * Exposes slf4j's isTraceEnabled as a read-only Logger property.
 */
package app.logging

import org.slf4j.Logger

val Logger.isTraceLoggable: Boolean
    get() = isTraceEnabled()
