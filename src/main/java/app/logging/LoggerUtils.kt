/*
 * Returns the slf4j Logger that LoggerFactory gives for the given name.
 */
package app.logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

fun getLogger2(name: String): Logger = LoggerFactory.getLogger(name)
