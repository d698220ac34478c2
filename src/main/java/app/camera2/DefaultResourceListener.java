/*
 * Concrete class implementing WebEmbedCoreApi that declares no members of its own.
 */
package app.camera2;

import app.hostapi.WebEmbedCoreApi;

public class DefaultResourceListener implements WebEmbedCoreApi {
}
