/*
 * Converts between 3x3 rotation matrices and rotation vectors (an axis scaled by its angle in
 * radians), and builds the rotation that turns one direction onto another. toRotationMatrix and
 * rotationBetween fill their output through fillRotationMatrix. toRotationVector reverses that
 * form by reading the angle from the trace and the axis from the antisymmetric part. Every method
 * writes into an output object the caller supplies, and the static scratch objects are shared by
 * all calls, including calls from different threads.
 */
package app.math.vector;

import com.google.vrtoolkit.cardboard.sensors.internal.Matrix3x3d;

public class RotationMath {
    private static Vector3 tmpVecA = new Vector3();
    private static Vector3 tmpVecB = new Vector3();
    private static Vector3 tmpVecC = new Vector3();
    private static Vector3 tmpVecD = new Vector3();
    private static Vector3 tmpVecE = new Vector3();
    private static Matrix3x3d tmpMatA = new Matrix3x3d();
    private static Matrix3x3d tmpMatB = new Matrix3x3d();
    private static Vector3 tmpVecF = new Vector3();
    private static Vector3 tmpVecG = new Vector3();

    /**
     * Writes into axis the rotation vector of matrix3x3d, read as a rotation matrix. Example: the
     * 90 degree turn about z, with rows (0,-1,0), (1,0,0), (0,0,1), gives cos2Theta 0 and axis
     * (0,0,1) of length 1, so the middle branch scales it to (0,0,π/2). The identity gives a zero
     * axis, which stays zero.
     */
    public static void toRotationVector(Matrix3x3d matrix3x3d, Vector3 axis) {
        double cos2Theta = 0.5 * (
                matrix3x3d.get(0, 0)
                        + matrix3x3d.get(1, 1)
                        + matrix3x3d.get(2, 2)
                        - 1);
        // cos2Theta, half of trace minus one, is the cosine of the angle; half the antisymmetric
        // part is the unit axis times the sine, so its length is that sine.
        axis.set(
                (matrix3x3d.get(2, 1) - matrix3x3d.get(1, 2)) / 2.0,
                (matrix3x3d.get(0, 2) - matrix3x3d.get(2, 0)) / 2.0,
                (matrix3x3d.get(1, 0) - matrix3x3d.get(0, 1)) / 2.0
        );
        double sinTheta = axis.length();
        // Near zero angle acos loses precision, so asin of the sine is used; the sinTheta check
        // keeps the identity case from dividing by zero.
        if (cos2Theta > 0.7071067811865476) {
            if (sinTheta > 0.0) {
                axis.scale(Math.asin(sinTheta) / sinTheta);
            }
        } else if (cos2Theta > -0.7071067811865476) {
            double theta = Math.acos(cos2Theta);
            axis.scale(theta / sinTheta);
        } else {
            // angle close to PI: take the axis from the dominant diagonal entry of the symmetric part
            double theta = Math.PI - Math.asin(sinTheta);

            // For a rotation matrix, each diagonal entry minus the cosine is (1 − cos) times that
            // axis component squared, and the averaged off-diagonal pairs give the component
            // products, so the row of the largest component is a multiple of the axis.
            double x2 = matrix3x3d.get(0, 0) - cos2Theta;
            double y2 = matrix3x3d.get(1, 1) - cos2Theta;
            double z2 = matrix3x3d.get(2, 2) - cos2Theta;
            Vector3 temp = tmpVecF;
            if (x2 * x2 > y2 * y2 && x2 * x2 > z2 * z2) {
                temp.set(
                        x2,
                        (matrix3x3d.get(1, 0) + matrix3x3d.get(0, 1)) / 2.0,
                        (matrix3x3d.get(0, 2) + matrix3x3d.get(2, 0)) / 2.0
                );
            } else if (y2 * y2 > z2 * z2) {
                temp.set(
                        (matrix3x3d.get(1, 0) + matrix3x3d.get(0, 1)) / 2.0,
                        y2,
                        (matrix3x3d.get(2, 1) + matrix3x3d.get(1, 2)) / 2.0
                );
            } else {
                temp.set(
                        (matrix3x3d.get(0, 2) + matrix3x3d.get(2, 0)) / 2.0,
                        (matrix3x3d.get(2, 1) + matrix3x3d.get(1, 2)) / 2.0,
                        z2
                );
            }
            // The symmetric part gives the axis only up to sign; the short antisymmetric axis
            // still points the right way, so temp is flipped to agree with it.
            if (Vector3.dot(temp, axis) < 0.0) {
                temp.scale(-1.0);
            }
            temp.normalize();
            temp.scale(theta);
            axis.copyFrom(temp);
        }
    }

    /**
     * Fills matrix3x3d as identity + sinCoef·[v]× + cosCoef·[v]×², where [v]× is the cross-product
     * matrix of vector3. With sinCoef = sinθ/θ and cosCoef = (1 − cosθ)/θ², this is the standard
     * axis-angle formula for a rotation vector of length θ.
     */
    private static void fillRotationMatrix(Vector3 vector3, double sinCoef, double cosCoef, Matrix3x3d matrix3x3d) {
        double xx = vector3.x * vector3.x;
        double yy = vector3.y * vector3.y;
        double zz = vector3.z * vector3.z;
        matrix3x3d.set(0, 0, 1.0 - (yy + zz) * cosCoef);
        matrix3x3d.set(1, 1, 1.0 - (zz + xx) * cosCoef);
        matrix3x3d.set(2, 2, 1.0 - (xx + yy) * cosCoef);
        double zs = vector3.z * sinCoef;
        double xy = vector3.x * vector3.y * cosCoef;
        matrix3x3d.set(0, 1, xy - zs);
        matrix3x3d.set(1, 0, xy + zs);
        double ys = vector3.y * sinCoef;
        double xz = vector3.x * vector3.z * cosCoef;
        matrix3x3d.set(0, 2, xz + ys);
        matrix3x3d.set(2, 0, xz - ys);
        double xs = vector3.x * sinCoef;
        double yz = vector3.y * vector3.z * cosCoef;
        matrix3x3d.set(1, 2, yz - xs);
        matrix3x3d.set(2, 1, yz + xs);
    }

    /**
     * Computes the two coefficients of fillRotationMatrix, held in cost (sinθ/θ) and absCost ((1 −
     * cosθ)/θ²). A zero vector takes the first branch and yields the identity.
     */
    public static void toRotationMatrix(Vector3 vector3, Matrix3x3d matrix3x3d) {
        double cost;
        double absCost;
        double thetaSquared = Vector3.dot(vector3, vector3);
        double theta = Math.sqrt(thetaSquared);
        // series approximations for very small angles
        if (thetaSquared < 1.0E-08) {
            // Avoids dividing by a tiny θ and the cancellation in 1 − cosθ; absCost keeps its
            // limit of one half in the smallest range.
            cost = 1.0 - thetaSquared * 0.1666666716337204;
            absCost = 0.5;
        } else if (thetaSquared < 1.0E-6) {
            double sixth = thetaSquared * 0.1666666716337204;
            cost = 1.0 - sixth * (1.0 - sixth);
            absCost = 0.5 - 0.0416666679084301 * thetaSquared;
        } else {
            double invTheta = 1.0 / theta;
            cost = Math.sin(theta) * invTheta;
            absCost = (1.0 - Math.cos(theta)) * (invTheta * invTheta);
        }
        fillRotationMatrix(vector3, cost, absCost, matrix3x3d);
    }

    /**
     * Writes into matrix3x3d a rotation turning the direction of sourceU onto that of targetV; the
     * inputs need not be unit length and are left unmodified.
     */
    public static void rotationBetween(Vector3 sourceU, Vector3 targetV, Matrix3x3d matrix3x3d) {
        Vector3 axis = tmpVecB;
        Vector3.cross(sourceU, targetV, axis);
        double sinTheta = axis.length();
        // A zero cross product means the inputs are parallel or one is zero. The same-direction
        // case ends with j() on the output; the opposite case needs a half turn about an axis
        // perpendicular to sourceU.
        if (sinTheta == 0.0) {
            if (Vector3.dot(sourceU, targetV) >= 0.0) {
                matrix3x3d.j();
            } else {
                int dimension;
                Vector3 temp = tmpVecE;

                // Takes the index of the largest absolute component, then the index before it (0
                // wraps to 2), so the unit vector crossed with sourceU is not its dominant
                // direction. Example: sourceU (0,0,-2) gives dimension 2 and offsetDim 1; crossing
                // with (0,1,0) gives (2,0,0), so the half turn is about (1,0,0).
                double ax = Math.abs(sourceU.x);
                double ay = Math.abs(sourceU.y);
                double az = Math.abs(sourceU.z);
                if (ax > ay) {
                    dimension = 0;
                    if (!(ax > az)) {
                        dimension = 2;
                    }
                } else if (ay > az) {
                    dimension = 1;
                } else {
                    dimension = 2;
                }
                int offsetDim = dimension - 1;
                if (offsetDim < 0) {
                    offsetDim = 2;
                }
                temp.setZero();
                if (offsetDim == 0) {
                    temp.x = 1.0;
                } else if (offsetDim == 1) {
                    temp.y = 1.0;
                } else {
                    temp.z = 1.0;
                }
                Vector3.cross(sourceU, temp, temp);
                temp.normalize();
                tmpVecG.copyFrom(temp);
                Vector3 vector3 = tmpVecG;
                // Scaled to length π and passed with sinCoef 0, matching sin π, so the output is a
                // half turn about that axis.
                vector3.scale(Math.PI / vector3.length());
                fillRotationMatrix(tmpVecG, 0.0, 0.20264236728467558, matrix3x3d);
            }
            return;
        }

        // Normalization works on copies, and axis is normalized only after its length was read.
        Vector3 u = tmpVecC;
        u.copyFrom(sourceU);
        Vector3 v = tmpVecD;
        v.copyFrom(targetV);

        axis.normalize();
        u.normalize();
        v.normalize();

        // u, axis and axis × u form an orthonormal frame for the source, and v, axis and axis × v
        // form one for the target; both share axis, so mapping one frame onto the other turns u
        // onto v about axis.
        Matrix3x3d U = tmpMatA;
        U.i(0, u);
        U.i(1, axis);
        Vector3 temp = tmpVecA;
        Vector3.cross(axis, u, temp);
        U.i(2, temp);
        Matrix3x3d V = tmpMatB;
        V.i(0, v);
        V.i(1, axis);
        Vector3.cross(axis, v, temp);
        V.i(2, temp);

        // transpose U in place
        double tmp = U.a[1];
        // U's three vectors are orthonormal, so its transpose is also its inverse.
        U.a[1] = U.a[3];
        U.a[3] = tmp;
        tmp = U.a[2];
        U.a[2] = U.a[6];
        U.a[6] = tmp;
        tmp = U.a[5];
        U.a[5] = U.a[7];
        U.a[7] = tmp;
        Matrix3x3d.d(V, U, matrix3x3d);
    }
}
