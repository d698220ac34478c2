/*
 * Reports a named event for a page, optionally with JSON-encoded params.
 */
package callback2;

public interface StatListener {

    void onEvent(String eventName, String pageName);

    void onEventWithParams(String eventName, String pageName, String jsonParams);
}
