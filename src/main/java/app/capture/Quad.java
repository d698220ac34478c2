/*
 * Stores a crop quadrilateral as a flat float array of x,y pairs, along with a flag that says
 * whether the corners were set automatically.
 */
package app.capture;

public class Quad {

    private final float[] corners;
    private boolean automatic;

    /**
     * Keeps the caller's array itself, so later writes to that array change this quad.
     */
    public Quad(float[] corners) {
        this.corners = corners;
        automatic = false;
    }

    public float[] getCorners() {
        return corners;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    /**
     * Default quad is the unit square (0,0),(1,0),(1,1),(0,1) and is marked automatic.
     */
    public Quad() {
        this.corners = new float[]{0, 0,
                1, 0,
                1, 1,
                0, 1};
        automatic = true;
    }
}
