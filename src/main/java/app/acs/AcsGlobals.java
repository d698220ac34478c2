/*
 * Static fields holding a shared AppConfig, application Context and AcsTaskInfo list.
 */
package app.acs;

import android.content.Context;

import java.util.List;

import app.stat7.AcsTaskInfo;

public class AcsGlobals {

    public static AppConfig session;
    public static Context appContext;
    public static List<AcsTaskInfo> sessions;

}
