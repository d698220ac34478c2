package util

/**
 * Parses a config string as a number, falling back to defaultValue when it is null, blank or not a
 * number.
 */
fun String?.parseIntOrDefault(defaultValue: Int): Int = this?.trim()?.toIntOrNull() ?: defaultValue

fun String?.parseDoubleOrDefault(defaultValue: Double): Double = this?.trim()?.toDoubleOrNull() ?: defaultValue
