package app.logging

import app.searchhistory.Logger
import app.searchhistory.LoggerFactory

/**
 * Returns the LoggerFactory logger for the given name.
 */
fun getLogger2(name: String): Logger = LoggerFactory.getLogger(name)
