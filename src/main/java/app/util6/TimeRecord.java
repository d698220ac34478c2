/*
 * Holds two public long fields, startMillis and endMillis, and nothing else.
 */
package app.util6;

public class TimeRecord {
    public long startMillis;
    public long endMillis;

    {
        System.currentTimeMillis();
    }

}
