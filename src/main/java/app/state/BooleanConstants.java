/*
 * Holds the shared boxed Boolean.TRUE used for reference comparison in AppStateCollector.
 */
package app.state;

public class BooleanConstants {

    public static final Boolean trueValue = Boolean.TRUE;
}
