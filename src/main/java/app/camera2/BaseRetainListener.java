/*
 * Abstract base that implements FlutterApi and declares no members of its own.
 */
package app.camera2;

import app.hostapi.FlutterApi;

public abstract class BaseRetainListener implements FlutterApi {
}
