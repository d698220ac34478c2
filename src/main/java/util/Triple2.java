/*
 * Mutable holder for three values of independent types, with public fields.
 */
package util;

public class Triple2<F, S, T> {
    public F first;
    public S second;
    public T third;

    public Triple2(F f, S s, T t) {
        first = f;
        second = s;
        third = t;
    }
}
