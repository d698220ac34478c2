// Stand-in for the maker's exception handler (not served by any registry): hands the exception to the reporter.
package com.uc.util.base.assistant;

public class ExceptionHandler {
    public static void handle(Throwable t) {
        ExceptionReporter.report(t);
    }
}
