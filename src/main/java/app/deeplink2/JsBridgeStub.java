/*
 * Provides an EventSink implementation with only a package-private constructor and nothing else of
 * its own.
 */
package app.deeplink2;

public final class JsBridgeStub implements EventSink {

    JsBridgeStub() {
    }

}
