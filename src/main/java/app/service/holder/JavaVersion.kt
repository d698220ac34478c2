/*
 * A version string plus a numeric suffix; JavaVersionProvider returns FALLBACK when parsing
 * throws.
 */
package app.service.holder

class JavaVersion(val major: String, val minor: Int) {
    companion object {
        val FALLBACK = JavaVersion("1.6.0", 0)
    }
}
