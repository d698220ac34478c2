/*
 * Abstract base that implements StartupApi and declares no members of its own.
 */
package app.camera2;

import app.hostapi.StartupApi;

public abstract class BaseCameraController implements StartupApi {
}
