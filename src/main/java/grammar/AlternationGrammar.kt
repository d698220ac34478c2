/*
 * Alternation of grammars that splices in the choices of nested alternations, keeping one flat
 * list in source order.
 */
package grammar

class AlternationGrammar(sourceGrammars: List<Grammar>) : Grammar(), CompositeGrammar {
    override val grammars: List<Grammar>

    init {
        val list = mutableListOf<Grammar>()
        for (g in sourceGrammars) {
            when (g) {
                is AlternationGrammar -> list += g.grammars
                else -> list += g
            }
        }

        grammars = list
    }
}
