/*
 * Callback contract for receiving an integer total.
 */
package app.counter;

public interface TotalReceiver {
    void setTotal(int count);
}
