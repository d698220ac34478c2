package com.alrivik.business.stat;

import java.util.Map;

import app.stat4.PageIdentity;

/**
 * Page-show and custom-event entry points of the UT stat layer; the work is handed on to StatAgent2.
 */
public final class UtStatHelper {

    private UtStatHelper() {
    }

    public static void customEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        StatAgent2.customEvent(page, eventId, arg1, arg2, args);
    }

    public static final class StatConfig {
        /** Debug reporting is off unless a build turns it on. */
        public static final boolean DEFAULT_VALUE = false;

        private StatConfig() {
        }

        /** Records the page as shown; resume tells a page coming back from one shown for the first time. */
        public static void handlePageShow(PageIdentity page, boolean resume) {
            ConflictHelper.PageRefHolder.reportPageArrive(page, resume);
        }
    }
}
