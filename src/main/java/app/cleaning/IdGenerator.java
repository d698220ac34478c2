/*
 * Hands out sequential int ids starting at 0, synchronized across threads.
 */
package app.cleaning;

public class IdGenerator {

    private static int counter = 0;

    public static synchronized int nextId() {
        return counter++;
    }

}
