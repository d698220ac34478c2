package interceptor;

import app.hostapi.UserOpHelper;

/**
 * A host's hook on the user closing the login dialog: it may take over the close (and run
 * closeAction itself later) by answering true; false lets the app run closeAction at once.
 * loginParams is what the login was opened with (a list or a DialogConfig).
 */
public interface UserOpInterceptor extends UserOpHelper {
    boolean interceptClose(Runnable closeAction, Object loginParams);
}
