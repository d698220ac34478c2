/*
 * Concrete class implementing StatApi that declares no members of its own.
 */
package app.camera2;

import app.hostapi.StatApi;

public class DefaultPageListener implements StatApi {

}
