/*
 * Relays SurfaceHolder callbacks to the owner's targets: creation hands each target the holder's
 * Surface, destruction notifies each one, and format or size changes reach none of them.
 */
package com.uc.media.impl;

import android.view.SurfaceHolder;

import com.uc.media.MediaControllerBridge;

import java.util.Iterator;

public final class SurfaceCallbackRelay implements SurfaceHolder.Callback {
    public final SurfaceOwner owner;

    public SurfaceCallbackRelay(SurfaceOwner surfaceOwner) {
        this.owner = surfaceOwner;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder mSurfaceHolder) {
        // Each element is cast through PlayerSurfaceTarget to MediaControllerBridge, so an element
        // of another type throws ClassCastException partway through the loop.
        Iterator it = this.owner.targets.iterator();
        while (it.hasNext()) {
            ((MediaControllerBridge) ((PlayerSurfaceTarget) it.next())).onSurfaceCreated(mSurfaceHolder.getSurface());
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Targets take no action on format or size changes
        Iterator it = this.owner.targets.iterator();
        while (it.hasNext()) {
            it.next();
            holder.getSurface();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder mSurfaceHolder) {
        Iterator it = this.owner.targets.iterator();
        while (it.hasNext()) {
            ((MediaControllerBridge) ((PlayerSurfaceTarget) it.next())).onSurfaceDestroyed();
        }
    }
}
