/*
 * Formats a millisecond timestamp by a caller-given pattern in the default locale.
 */
package app.network2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormatter {
    fun formatDate(pattern: String, timestamp: Long): String {
        return try {
            // A bad pattern throws here, and the catch turns that into an empty string.
            SimpleDateFormat(pattern, Locale.getDefault()).format(
                Date(
                    timestamp
                )
            )
        } catch (e: Throwable) {
            ""
        }
    }
}
