package numeric

/**
 * Powers of ten that fit an Int, indexed by exponent: powers[0] = 1 ... powers[9] = 1_000_000_000.
 * Used by [DecimalFraction] to rescale numerators between digit counts.
 */
internal object PowerOfTenTable {
    val powers: IntArray = IntArray(10).also { table ->
        var value = 1
        for (i in table.indices) {
            table[i] = value
            if (i < table.size - 1) value *= 10
        }
    }
}
