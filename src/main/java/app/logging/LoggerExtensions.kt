package app.logging

import app.searchhistory.Logger

/**
 * Reads isTraceEnabled() as a property for shorter checks at call sites.
 */
val Logger.isTraceLoggable: Boolean
    get() = isTraceEnabled()
