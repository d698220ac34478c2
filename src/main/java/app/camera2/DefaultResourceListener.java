package app.camera2;

import app.services.WebEmbedCoreApi;

/**
 * Relies on the default methods of WebEmbedCoreApi, adding no behavior of its own.
 */
public class DefaultResourceListener implements WebEmbedCoreApi {
}
