/*
 * Accepts input only when the whole string fits the wrapped expression.
 */
package app.regex

import app.matcher.InputMatcher

class RegexMatcher(
    private val expression: Regex,
    private val indexes: Map<String, List<Int>>
) : InputMatcher {

    override fun matches(input: String): Boolean {
        return expression.matches(input)
    }
}
