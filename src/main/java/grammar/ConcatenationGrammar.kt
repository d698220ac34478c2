/*
 * Sequence of grammars that splices in the parts of any nested concatenation, so the list stays
 * flat and keeps source order.
 */
package grammar

class ConcatenationGrammar(
    sourceGrammars: List<Grammar>
) : Grammar(),
    CompositeGrammar {

    override val grammars: List<Grammar>

    init {
        val list = mutableListOf<Grammar>()
        for (grammar in sourceGrammars) {
            if (grammar is ConcatenationGrammar) {
                list += grammar.grammars
            } else {
                list += grammar
            }
        }

        grammars = list
    }
}
