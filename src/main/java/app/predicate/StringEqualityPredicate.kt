/*
 * Matches a string only when it equals expected exactly; a null expected never matches.
 */
package app.predicate

import app.functions.BooleanCallback

class StringEqualityPredicate(val expected: String?) : BooleanCallback<String, Boolean> {
    override fun invoke(it: String) = it == expected
}
