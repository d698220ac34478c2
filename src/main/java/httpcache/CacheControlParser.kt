/*
 * Splits a Cache-Control header value into directives at commas, and each directive into a name
 * plus ';'-separated parameters, returning ktor HeaderValue objects. parseCacheControl runs an
 * outer loop per directive and an inner scan per character. parseValue reads a parameter value
 * after '=', and addDirective stores the parameter unless its name is blank. The result and
 * parameter lists are lazy, so nothing is allocated for them until an entry is added. For
 * "private;field=x, no-store" the result is HeaderValue("private", [field=x]) then
 * HeaderValue("no-store", []).
 */
package httpcache

import io.ktor.http.HeaderValue
import io.ktor.http.HeaderValueParam
import kotlin.LazyThreadSafetyMode

object CacheControlParser {
    /**
     * A null value, an empty string and a trailing comma add nothing; after a trailing comma
     * lastCommaIndex is past lastIndex, so the outer loop stops.
     */
    fun parseCacheControl(value: String?): List<HeaderValue> {
        if (value == null) {
            return emptyList()
        }
        val result = lazy(LazyThreadSafetyMode.NONE) { ArrayList<HeaderValue>() }
        var lastCommaIndex = 0

        // lastCommaIndex marks where the current directive starts; each pass of this loop builds
        // one directive.
        outer@ while (lastCommaIndex <= value.lastIndex) {
            val parameters = lazy(LazyThreadSafetyMode.NONE) { ArrayList<HeaderValueParam>() }
            // Set at the first ';' so the directive name stops there; without a ';' the name runs
            // to the comma or the end, so "max-age=60" becomes one directive named max-age=60 with
            // no parameters.
            var directiveEndIndex: Int? = null
            var i = lastCommaIndex

            loop@ while (i <= value.lastIndex) {
                when (value[i]) {
                    // End of the current directive
                    ',' -> {
                        val directive = substringTrimmed(value, lastCommaIndex, directiveEndIndex ?: i)
                        result.value.add(HeaderValue(directive, parameters.listOrEmpty()))
                        lastCommaIndex = i + 1
                        continue@outer
                    }
                    // Parse a parameter with a possible value
                    ';' -> {
                        if (directiveEndIndex == null) {
                            directiveEndIndex = i
                        }
                        i++

                        var paramEnd = i
                        // Scans the parameter name up to '=', ',' or ';'; a name ended by ',', ';'
                        // or the end of string is stored with an empty value.
                        while (paramEnd <= value.lastIndex) {
                            val c = value[paramEnd]
                            if (c == ',' || c == ';') {
                                break
                            }
                            if (c == '=') {
                                // It is the parameter value, let's read it
                                val (endIndex, parsed) = parseValue(value, paramEnd + 1)
                                addDirective(parameters, value, i, paramEnd, parsed)

                                // parseValue returns the index of the delimiter, or the index just
                                // past a closing quote, so the next pass of the loop sees the
                                // following ',' or ';'.
                                i = endIndex // Skip
                                continue@loop
                            }
                            paramEnd++
                        }

                        addDirective(parameters, value, i, paramEnd, "")
                        i = paramEnd
                    }

                    else -> {
                        i++
                    }
                }
            }

            // It is an end of string
            val directive = substringTrimmed(value, lastCommaIndex, directiveEndIndex ?: i)
            result.value.add(HeaderValue(directive, parameters.listOrEmpty()))
            // i is past lastIndex here, so this ends the outer loop.
            lastCommaIndex = i
        }

        return result.listOrEmpty()
    }

    /**
     * Returns the index where scanning stopped, paired with the value read from start.
     */
    private fun parseValue(input: String, start: Int): Pair<Int, String> {
        var startIndex = start

        if (input.length == startIndex) {
            return startIndex to ""
        }

        // A quote closes the value only when it is followed by optional spaces and then ';' or the
        // end of string; any other quote is kept as text, and without a closing quote the rest of
        // the string is returned with a leading quote.
        return if (input[startIndex] == '"') {
            // This is a quoted string
            startIndex++ // Skip "

            val value = StringBuilder()

            while (startIndex <= input.lastIndex) {
                val c = input[startIndex]

                if (c == '"') {
                    var nextNonSpace = startIndex + 1
                    while (nextNonSpace < input.length && input[nextNonSpace] == ' ') {
                        nextNonSpace++
                    }
                    // The quote closes the value only before a ';' or the end of string
                    if (nextNonSpace == input.length || input[nextNonSpace] == ';') {
                        return startIndex + 1 to value.toString()
                    }
                }

                // When the index check passes, a backslash copies the following character and both
                // are skipped.
                if (c == '\\' && startIndex < input.lastIndex - 2) {
                    value.append(input[startIndex + 1])
                    startIndex += 2
                    continue
                }

                value.append(c)

                startIndex++
            }

            // We consumed all string
            startIndex to "\"$value"
        } else {
            // An unquoted value runs to the next ',' or ';' or to the end and is trimmed; the
            // returned index points at that delimiter.
            var i = startIndex

            while (i <= input.lastIndex) {
                if (input[i] != ',' && input[i] != ';') {
                    i++
                    continue
                }
                return i to input.substring(startIndex, i).trim()
            }
            // We reached end of string
            return i to input.substring(startIndex, i).trim()
        }
    }

    private fun addDirective(
        values: Lazy<ArrayList<HeaderValueParam>>,
        header: String,
        from: Int,
        to: Int,
        value: String
    ) {
        val name = substringTrimmed(header, from, to)

        if (name.isEmpty()) {
            return //Do not add empty names
        }

        values.value.add(HeaderValueParam(name, value))
    }

    private fun substringTrimmed(source: String, from: Int, to: Int) = source.substring(from, to).trim()

    /**
     * Returns the list only if the lazy was ever read, so an untouched one yields emptyList
     * without allocating.
     */
    private fun <T> Lazy<List<T>>.listOrEmpty(): List<T> {
        return if (isInitialized()) value else emptyList()
    }
}
