/*
 * Optionally wraps a raw pattern in a group and counts that added group.
 */
package app.regex

private class RegexPart(
    regexRaw: String,
    groupIndex: Int = 0,
    capturing: Boolean = false,
) {
    val pattern = if (capturing) "($regexRaw)" else regexRaw
    val groupCount = if (capturing) groupIndex + 1 else groupIndex
}
