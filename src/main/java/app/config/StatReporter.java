/*
 * Forwards every onHeaders callback to the stat agent as an event named by the page.
 */
package app.config;

import com.alrivik.business.stat.StatAgent;

import app.request2.HeaderCallback;

import java.util.Map;

public class StatReporter implements HeaderCallback {

    @Override
    public void onHeaders(String pageName, Map<String, String> args) {
        StatAgent.onEvent(pageName, args);
    }
}
