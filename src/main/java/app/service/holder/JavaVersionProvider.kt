/*
 * Splits java.version at '-' and '_'. Two parts give (first, second as Int), so "abc_7" gives
 * ("abc", 7). Any other count keeps the whole string with minor -1, and a non-numeric second part
 * gives FALLBACK.
 */
package app.service.holder

class JavaVersionProvider : () -> JavaVersion {
    override fun invoke(): JavaVersion {
        val fullVersion: String = System.getProperty("java.version")

        return try {
            val parts = fullVersion.split('-', '_')

            if (parts.size == 2) {
                JavaVersion(parts[0], parts[1].toInt())
            } else {
                JavaVersion(fullVersion, -1)
            }
        } catch (_: Throwable) {
            JavaVersion.FALLBACK
        }
    }
}
