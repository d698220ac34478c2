/*
 * Abstract base that implements DeeplinkRegister and declares no members of its own.
 */
package app.camera2;

import app.hostapi.DeeplinkRegister;

public abstract class BaseWindowDelegate implements DeeplinkRegister {
}
