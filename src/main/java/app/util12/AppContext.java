/*
 * Static holders for the application and a handler; both stay null until some caller assigns them.
 */
package app.util12;

import android.app.Application;
import android.os.Handler;

public class AppContext {

    public static Application application;

    public static Handler handler;
}
