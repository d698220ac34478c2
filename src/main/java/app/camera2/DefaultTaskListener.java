/*
 * Concrete class implementing WalleApi that declares no members of its own.
 */
package app.camera2;

import app.hostapi.WalleApi;

public class DefaultTaskListener implements WalleApi {

}
