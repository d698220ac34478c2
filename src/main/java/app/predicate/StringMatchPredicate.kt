/*
 * Returns true only for a string equal to expected; when expected is null, nothing matches.
 */
package app.predicate

import app.functions.BooleanCallback

class StringMatchPredicate(val expected: String?) : BooleanCallback<String, Boolean> {
    override fun invoke(it: String) = it == expected
}
