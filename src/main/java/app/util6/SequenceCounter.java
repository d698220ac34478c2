/*
 * Hands out increasing ints from 0, wrapping to 0 before Integer.MAX_VALUE.
 */
package app.util6;

public class SequenceCounter {

    private static int count = 0;
    public static synchronized int next() {
        if (count >= Integer.MAX_VALUE) {
          count = 0;
        }
        return count++;
    }
}
