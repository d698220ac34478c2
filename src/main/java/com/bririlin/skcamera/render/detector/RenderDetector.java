package com.bririlin.skcamera.render.detector;

import gl.render.GlRenderer;

/**
 * The place GL renderers plug into a preview's frame path: a detector registers its renderer under
 * its class, and the renderer then sees every camera frame the preview draws.
 */
public interface RenderDetector {

    /** Registers the renderer under the key; a renderer already under that key is replaced. */
    void register(Class<? extends GlRenderer> key, GlRenderer renderer);
}
