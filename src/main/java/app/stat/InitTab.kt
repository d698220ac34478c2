/*
 * Pairs a tab's two strings, the second nullable, with a redirect flag.
 */
package app.stat

import android.util.Pair

data class InitTab(
    val tab: Pair<String, String?>,
    val qrcodeRecordRedirect: Boolean
)
