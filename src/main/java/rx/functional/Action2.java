/*
 * Action that takes no arguments and returns nothing; run may throw any exception.
 */
package rx.functional;

public interface Action2 {

    void run() throws Exception;
}
