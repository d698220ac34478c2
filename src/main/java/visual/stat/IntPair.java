/*
 * Mutable pair of two public ints, both filled by the constructor.
 */
package visual.stat;

public class IntPair {

    public int first;
    public int second;

    public IntPair(int f,int s) {
        first = f;
        second = s;
    }

}
