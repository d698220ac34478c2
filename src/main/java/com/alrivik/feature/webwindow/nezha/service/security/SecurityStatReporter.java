/*
 * Sends an exception message to StatAgent as a timed event named after the failing function,
 * tagged with the SecuritySignatureStat category.
 */
package com.alrivik.feature.webwindow.nezha.service.security;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class SecurityStatReporter {

    public static void reportException(String exception, String function) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("ev_ct", "SecuritySignatureStat");
        stat.put("exception", exception);
        StatAgent.trackTimedEvent(function, stat);
    }
}
