/*
 * Stores a decimal as an Int numerator plus a non-negative count of fraction digits. compareTo
 * rescales both values to the larger digit count through valueAtScale, and equals uses compareTo,
 * so 0.1 and 0.10 are equal. hashCode throws, which keeps instances out of hash keys.
 */
package numeric

import kotlin.math.abs

/**
 * 0.00 -> DecimalFraction(0, 2)
 * -0.010 -> DecimalFraction(-10, 3)
 */
class DecimalFraction(private val numerator: Int, private val digits: Int) : Comparable<DecimalFraction> {
    init {
        require(digits >= 0) { "Digits must be non-negative, but was $digits" }
    }

    /**
     * Returns the numerator rescaled to `scale` fractional digits.
     */
    fun valueAtScale(scale: Int): Int {
        // Lowering the scale uses integer division, which truncates toward zero.
        return when {
            scale == digits -> numerator
            scale > digits -> numerator * PowerOfTenTable.powers[scale - digits]
            else -> numerator / PowerOfTenTable.powers[digits - scale]
        }
    }

    override fun compareTo(other: DecimalFraction): Int {
        val scale = maxOf(digits, other.digits)
        return valueAtScale(scale).compareTo(other.valueAtScale(scale))
    }

    override fun equals(other: Any?): Boolean {
        return other is DecimalFraction && compareTo(other) == 0
    }

    override fun hashCode() = throw UnsupportedOperationException("DecimalFraction is not supposed to be used as a hash key")

    override fun toString(): String {
        val d = PowerOfTenTable.powers[digits]
        // Adding d before printing the remainder, then dropping the leading 1, keeps the
        // fraction's leading zeros; for (-10, 3) this gives "-0.010".
        return "${if (numerator < 0) "-" else ""}${abs(numerator) / d}.${(d + abs(numerator) % d).toString().removePrefix("1")}"
    }
}
