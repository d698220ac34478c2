/*
 * Keeps the preview Surface and size fields of an ImageMagnifyView in step with the TextureView's
 * SurfaceTexture. A Surface is wrapped when the texture becomes available, swapped for a new one
 * when the size changes, and released when the texture is destroyed. Size change and destruction
 * also set needsSurfaceReset on the view, while the first availability leaves that flag unchanged.
 * All state lives in fields of the view.
 */
package com.veltatix.editor.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

class MagnifySurfaceListener implements TextureView.SurfaceTextureListener {

    final ImageMagnifyView magnifyView;

    MagnifySurfaceListener(ImageMagnifyView magnifyView) {
        this.magnifyView = magnifyView;
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        Surface surface = new Surface(surfaceTexture);
        magnifyView.previewSurface = surface;
        magnifyView.surfaceWidth = width;
        magnifyView.surfaceHeight = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        magnifyView.surfaceWidth = width;
        magnifyView.surfaceHeight = height;
        if (magnifyView.previewSurface != null) {
            // The old Surface is released before the new one replaces the field, so it is not left
            // holding its resources.
            magnifyView.previewSurface.release();
        }
        magnifyView.previewSurface = new Surface(surfaceTexture);
        magnifyView.needsSurfaceReset = true;

        if (true) {
            new StringBuilder()
                    .append("width=").append(width)
                    .append(",height=").append(height)
                    .append(",surface=").append(surfaceTexture)
            ;
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        if (magnifyView.previewSurface != null) {
            magnifyView.previewSurface.release();
        }
        // After release the field stays null until the next onSurfaceTextureAvailable.
        magnifyView.previewSurface = null;
        magnifyView.needsSurfaceReset = true;
        if (true) {
            new StringBuilder()
                    .append("surface=").append(surfaceTexture)
            ;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

    }
}
