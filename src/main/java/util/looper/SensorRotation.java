/*
 * Math helpers for a 360-degree view. computeTouchRay turns a screen touch into a world-space Ray
 * using the director's projection and view matrices. updateRotationMatrix turns a rotation-vector
 * sensor event into a 4x4 matrix, remapped for screen rotation and then turned 90 degrees about X.
 * A static scratch matrix is shared by every call of updateRotationMatrix.
 */
package util.looper;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.Matrix;

import geometry2.Ray;
import geometry2.Vector3D;

public class SensorRotation {
    /**
     * Scratch matrix for the remap step; only rotations 1 and 3 write to it before the remapped
     * result goes into m.
     */
    private static float[] rotationMatrix = new float[16];
    public static Ray computeTouchRay(float touchX, float touchY, com.asha.vrlib.MD360Director vrParams) {
        Vector3D rayNdc = new Vector3D();
        float[] projectionMatrix = vrParams.getProjectionMatrix();
        float projectionX = projectionMatrix[0];
        float projectionY = projectionMatrix[5];

        // 2*t/n - 1 maps 0..n onto -1..1, e.g. t = n/2 gives 0. The result is divided by elements
        // 0 and 5 of the projection matrix. Only X is negated.
        float ndcX = -(2.0f * touchX / vrParams.getViewportWidth() - 1.0f) / projectionX;
        float ndcY = (2.0f * touchY / vrParams.getViewportHeight() - 1.0f) / projectionY;

        // Z is fixed at 1; only X and Y depend on the touch point.
        rayNdc.setX(ndcX); rayNdc.setY(ndcY); rayNdc.setZ(1);

        float[] viewMatrix = vrParams.getViewMatrix();

        float[] invertedViewMatrix = new float[16];
        // A singular view matrix cannot be inverted; the method then returns null, so callers must
        // handle getting no ray.
        if (!Matrix.invertM(invertedViewMatrix, 0, viewMatrix, 0)) {
            return null;
        }

        Vector3D eyeRayVector = new Vector3D();
        Vector3D eyeRayPoint = new Vector3D();

        // The direction uses only the upper 3x3 of the inverted matrix. Android matrices are
        // column-major, so elements 0, 4 and 8 form the first row, and translation does not affect
        // the direction.
        eyeRayVector.setX(rayNdc.getX() * invertedViewMatrix[0] + rayNdc.getY() * invertedViewMatrix[4]
                + rayNdc.getZ() * invertedViewMatrix[8]);
        eyeRayVector.setY(rayNdc.getX() * invertedViewMatrix[1] + rayNdc.getY() * invertedViewMatrix[5]
                + rayNdc.getZ() * invertedViewMatrix[9]);
        eyeRayVector.setZ(rayNdc.getX() * invertedViewMatrix[2] + rayNdc.getY() * invertedViewMatrix[6]
                + rayNdc.getZ() * invertedViewMatrix[10]);

        // The origin is the translation column (elements 12 to 14) of the inverted view matrix,
        // that is, the camera position.
        eyeRayPoint.setX(invertedViewMatrix[12]);
        eyeRayPoint.setY(invertedViewMatrix[13]);
        eyeRayPoint.setZ(invertedViewMatrix[14]);

        return new Ray(eyeRayPoint, eyeRayVector);
    }

    /**
     * Writes the result into m, which needs at least 16 floats.
     */
    public static void updateRotationMatrix(SensorEvent event, int screenRotation, float[] m) {
        float[] rotationMatrix = SensorRotation.rotationMatrix;
        float[] quaternion = event.values;

        // Rotations 1 and 3 remap axes, while 0 and 2 use the raw sensor matrix. Any other value
        // leaves m as it was, but it is still rotated below.
        switch (screenRotation) {
            case 1:
                SensorManager.getRotationMatrixFromVector(rotationMatrix, quaternion);
                // For 1, device Y becomes the X axis and device -X becomes Y; case 3 uses the
                // mirrored mapping.
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_X,
                        m);
                break;

            case 2:
                SensorManager.getRotationMatrixFromVector(m, quaternion);
                break;

            case 3:
                SensorManager.getRotationMatrixFromVector(rotationMatrix, quaternion);
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_MINUS_Y,
                        SensorManager.AXIS_X,
                        m);
                break;

            case 0:
                SensorManager.getRotationMatrixFromVector(m, quaternion);
                break;

            default:
                break;
        }

        // Applied in every case: rotates m by 90 degrees about the X axis.
        Matrix.rotateM(m, 0, 90, 1, 0, 0);
    }
}
