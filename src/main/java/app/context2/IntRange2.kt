package app.context2

    @JvmName("range2")
    internal inline infix fun Int.range(other: Int): IntRange2 {
        return IntRange2(this, other)
    }

    internal class IntRange2(val lower: Int, val upper: Int) {
        operator fun contains(num: Int): Boolean {
            return (num >= this.lower && num <= this.upper)
        }

        /**
         * Tests whether an endpoint of either range falls inside the other, so a range strictly
         * inside this one, such as 2..3 against 1..5, reports true.
         */
        fun overlaps(range: IntRange2): Boolean {
            return range.contains(this.lower) || range.contains(this.upper) || this.contains(range.lower)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IntRange2) return false
            if (this.lower != other.lower) return false
            return this.upper == other.upper
        }

        override fun hashCode(): Int {
            var result = lower
            result = 31 * result + upper
            return result
        }

        override fun toString(): String {
            return "Range(lower=$lower, upper=$upper)"
        }
    }
