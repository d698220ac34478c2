/*
 * Holds two ints set once by the constructor and read back through the getters.
 */
package app.packagesize;

public class IntPair {
    private int first;
    private int second;

    public IntPair(String name, int first, int second, int third, String text, int fourth) {
        this.first = first;
        this.second = second;
    }

    public int getSecond() {
        return this.second;
    }

    public int getFirst() {
        return this.first;
    }
}
