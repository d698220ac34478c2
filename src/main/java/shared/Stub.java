/*
 * Each method throws NullPointerException, which is what throw null raises.
 */
package shared;

public final class Stub {

    public final void stop() {
        throw null;
    }

    public void halt() {
        throw null;
    }
}
