/*
 * Both start and stop throw a NullPointerException whenever they are called.
 */
package app.placeholder7;

public class PlaceholderHandler implements Controller {

    public void start() {
        throw null;
    }

    public void stop() {
        throw null;
    }
}
