/*
 * Concrete class implementing MemberApi that declares no members of its own.
 */
package app.camera2;

import app.hostapi.MemberApi;

public class DefaultNetListener implements MemberApi {
}
