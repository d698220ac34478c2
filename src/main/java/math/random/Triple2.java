/*
 * Immutable holder of three values of independent types with value-based equality: two triples are
 * equal when each pair of slots is identical or equal by equals, with null matching only null.
 */
package math.random;

public class Triple2<F, S, T> {
    public final F first;
    public final S second;
    public final T third;

    public Triple2(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object other) {
        boolean flag = false;
        if (other instanceof Triple2) {
            // The raw cast lets a triple with other type arguments compare equal whenever its
            // three values match.
            Triple2 tmp = (Triple2) other;
            flag = (first == tmp.first || (first != null && first.equals(tmp.first)))
                    && (second == tmp.second || (second != null && second.equals(tmp.second)))
                    && (third == tmp.third || (third != null && third.equals(tmp.third)));
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // XOR of the slot hashes with null as 0, so (a, b, null) and (b, a, null) hash alike
        // though unequal, which hash-based collections tolerate.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode())
                ^ (third == null ? 0 : third.hashCode());
    }

    @Override
    public String toString() {
        return "Triple{" + first + " " + second + " " + third + "}";
    }
}
