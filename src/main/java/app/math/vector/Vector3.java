/*
 * A mutable three-component double vector with static cross and dot products and in-place scale,
 * normalize, set and copy operations.
 */
package app.math.vector;

public class Vector3 {
    public double x;
    public double y;
    public double z;

    public static void cross(Vector3 a, Vector3 b, Vector3 out) {
        // All components are read into locals before out is written, so out may be the same object
        // as a or b. For example, (1,0,0) cross (0,1,0) gives (0,0,1).
        double ay = a.y;
        double bz = b.z;
        double az = a.z;
        double by = b.y;
        double bx = b.x;
        double ax = a.x;
        out.set(ay * bz - az * by, az * bx - bz * ax, ax * by - ay * bx);
    }

    public static double dot(Vector3 a, Vector3 b) {
        // For example, (1,2,3) dot (4,5,6) gives 4+10+18 = 32.
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public double length() {
        double sumSquares = this.x * this.x + this.y * this.y + this.z * this.z;
        // For example, (3,4,0) gives sqrt(25) = 5.
        return Math.sqrt(sumSquares);
    }

    public void normalize() {
        double len = this.length();
        // A zero-length vector is left unchanged rather than divided by zero.
        if (len != 0.0D) {
            double inv = 1.0D / len;
            this.scale(inv);
        }

    }

    public void scale(double s) {
        this.x *= s;
        this.y *= s;
        this.z *= s;
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void copyFrom(Vector3 other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    public void setZero() {
        this.x = this.y = this.z = 0.0D;
    }

    @Override
    public String toString() {
        // Formats as "{ x, y, z }" using Double.toString for each component.
        return "{ " + Double.toString(this.x) + ", " + Double.toString(this.y) + ", " + Double.toString(this.z) + " }";
    }

}
