/*
 * Declares a DeveloperApi implementation with no members of its own.
 */
package app.camera2;

import app.hostapi.DeveloperApi;

public class ListenerStub implements DeveloperApi {
}
