/*
 * Runnable that, when run, hands its stored RotationImageView and rotation value to
 * RotationImageView.applyRotation, so that call can be queued as a task.
 */
package com.alrivik.feature.selsara.view;

public final class ImageRotateRunnable implements Runnable {
    public final RotationImageView imageView;
    public final int rotation;

    public ImageRotateRunnable(RotationImageView rotationImageView, int rotation) {
        this.imageView = rotationImageView;
        this.rotation = rotation;
    }

    @Override
    public final void run() {
        RotationImageView.applyRotation(this.imageView, this.rotation);
    }
}
