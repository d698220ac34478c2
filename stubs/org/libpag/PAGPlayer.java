// Stand-in for the PAG animation engine (libpag, not taken from a registry here): keeps surface, composition and
// progress; flush draws nothing (no renderer).
package org.libpag;

public class PAGPlayer {
    private PAGSurface surface;
    private PAGComposition composition;
    private double progress;

    public void setSurface(PAGSurface surface) {
        this.surface = surface;
    }

    public PAGSurface getSurface() {
        return surface;
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
    }

    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(1, progress));
    }

    public boolean flush() {
        return false;
    }

    /** Lets go of the surface and composition. */
    public void release() {
        surface = null;
        composition = null;
    }
}
