/*
 * A plain mutable holder pairing a Context and an AppConfig with an AcsTaskInfo list that starts
 * null.
 */
package app.acs;

import android.content.Context;

import java.util.List;

import app.stat7.AcsTaskInfo;

public class AcsSession {

    public Context context;

    public AppConfig session;

    public List<AcsTaskInfo> items = null;
}
