/*
 * Ray given by an origin vector and a direction vector, with a string form for debugging.
 */
package geometry2;

import com.uc.apollo.annotation.KeepForSdk;

@KeepForSdk
public class Ray {
    private Vector3D orig;
    private Vector3D dir;

    /**
     * Keeps the given vectors by reference, so later setter calls on them change this ray.
     */
    public Ray(Vector3D orig, Vector3D dir) {
        this.orig = orig;
        this.dir = dir;
    }

    @Override
    public String toString() {
        return "MDRay{" +
                ", mDir=" + dir +
                ", mOrig=" + orig +
                '}';
    }
}
