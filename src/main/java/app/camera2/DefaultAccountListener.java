/*
 * Concrete class implementing RecoveryApi that declares no members of its own.
 */
package app.camera2;

import app.hostapi.RecoveryApi;

public class DefaultAccountListener implements RecoveryApi {
}
