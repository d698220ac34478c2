/*
 * Concrete class implementing ARTraceApi that declares no members of its own.
 */
package app.camera2;

import app.hostapi.ARTraceApi;

public class DefaultSyncListener implements ARTraceApi {
}
