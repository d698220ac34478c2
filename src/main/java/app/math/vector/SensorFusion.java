/*
 * Tracks device orientation in rotationMatrix by combining gyroscope and accelerometer samples,
 * with a 3x3 covariance that weighs how far each accelerometer reading may pull the estimate.
 * processGyroscope advances the rotation by each rate sample over the measured interval and adds
 * dt²-scaled noise to the covariance. processAccelerometer compares the gravity direction implied
 * by the current rotation with the measured one and applies a weighted correction; its first
 * sample sets rotationMatrix from gravity instead. getPredictedMatrix extrapolates from the last
 * gyro rate and, unlike the two process methods, is not synchronized.
 */
package app.math.vector;

import com.google.vrtoolkit.cardboard.sensors.internal.Matrix3x3d;

public class SensorFusion {
    /**
     * getPredictedMatrix refills and returns this same column-major 4x4 array on every call, so a
     * returned array changes on the next call.
     */
    private double[] viewMatrix = new double[16];

    private Matrix3x3d rotationMatrix = new Matrix3x3d();
    private Matrix3x3d deltaRotation = new Matrix3x3d();
    private Matrix3x3d covariance = new Matrix3x3d();
    private Matrix3x3d gyroNoise = new Matrix3x3d();
    private Matrix3x3d accelNoise = new Matrix3x3d();
    private Matrix3x3d measCovariance = new Matrix3x3d();
    private Matrix3x3d jacobian = new Matrix3x3d();
    private Matrix3x3d innovation = new Matrix3x3d();
    private Matrix3x3d tmpJacobian = new Matrix3x3d();
    private Vector3 gravityEstimate = new Vector3();
    private Vector3 accelReading = new Vector3();
    private Vector3 gravityWorld = new Vector3();
    private Vector3 deltaAngle = new Vector3();
    private Vector3 tmpCorrection = new Vector3();
    private Vector3 gravityRef = new Vector3();
    private Vector3 referenceAxis = new Vector3();
    private final Vector3 lastGyro = new Vector3();
    /**
     * initialized turns true at the first accelerometer sample. lastGyroTime 0 means no gyro
     * sample yet, so a real timestamp of 0 is treated as a first sample.
     */
    private boolean initialized;
    private long lastGyroTime;
    /**
     * Starting at 0 makes the first accelerometer reading count as a jump of its full magnitude.
     */
    private double lastAccelMag = 0.0;
    private double smoothedDiff = 0.0;

    /**
     * filteredDt is the smoothed gyro interval in seconds. dtStable turns true once more than ten
     * in-range intervals have been averaged, and from then on filteredDt replaces outliers.
     */
    private float filteredDt;
    private int dtSamples;
    private boolean hasDt = false;
    private boolean dtStable = false;

    private Matrix3x3d tmpRotation = new Matrix3x3d();
    private Matrix3x3d tmpRotation2 = new Matrix3x3d();
    private Vector3 tmpVector = new Vector3();
    private Matrix3x3d tmpNoise;
    private Matrix3x3d tmpDeltaRot;
    private Matrix3x3d tmpProduct;
    private Matrix3x3d tmpMatF;
    private Matrix3x3d tmpMatG;
    private Matrix3x3d tmpMatH;
    private Vector3 tmpPredicted;
    private Vector3 tmpColumn;
    private Vector3 tmpAxis;
    private Matrix3x3d tmpMatM;
    private Matrix3x3d tmpMeasMat;
    private Matrix3x3d tmpRotMat;

    public SensorFusion() {
        tmpRotMat = new Matrix3x3d();
        tmpNoise = new Matrix3x3d();
        tmpDeltaRot = new Matrix3x3d();
        tmpProduct = new Matrix3x3d();
        tmpMatF = new Matrix3x3d();
        tmpMatG = new Matrix3x3d();
        tmpMatH = new Matrix3x3d();
        tmpPredicted = new Vector3();
        tmpColumn = new Vector3();
        tmpAxis = new Vector3();
        tmpMatM = new Matrix3x3d();
        tmpMeasMat = new Matrix3x3d();

        this.lastGyroTime = 0L;
        this.rotationMatrix.j();
        this.deltaRotation.j();
        this.covariance.l();
        this.covariance.k(25.0);
        this.gyroNoise.l();
        this.gyroNoise.k(1.0);
        this.accelNoise.l();
        this.accelNoise.k(0.0625);
        this.measCovariance.l();
        this.measCovariance.k(0.5625);
        this.jacobian.l();
        this.innovation.l();
        this.tmpJacobian.l();
        this.gravityEstimate.setZero();
        this.accelReading.setZero();
        this.gravityWorld.setZero();
        this.deltaAngle.setZero();
        this.tmpCorrection.setZero();
        this.gravityRef.set(0.0, 0.0, 9.81);
        this.referenceAxis.set(0.0, 1.0, 0.0);
        this.initialized = false;
    }

    /**
     * deltaRotation must hold the rotation just applied to rotationMatrix; it updates the
     * covariance and is then reset with j(). Both process methods fill it right before calling
     * this.
     */
    private void applyCorrection() {
        this.deltaRotation.m(this.tmpRotMat);
        Matrix3x3d.d(this.covariance, this.tmpRotMat, this.tmpMatM);
        Matrix3x3d.d(this.deltaRotation, this.tmpMatM, this.covariance);
        this.deltaRotation.j();
    }

    /**
     * Looks dt seconds ahead, using the rotation for lastGyro × (−dt), the sign processGyroscope
     * uses. Only scratch objects and viewMatrix change.
     */
    public double[] getPredictedMatrix(double dt) {
        Vector3 omega = this.tmpVector;
        omega.copyFrom(this.lastGyro);
        omega.scale(-dt);
        Matrix3x3d rrot = this.tmpRotation;
        RotationMath.toRotationMatrix(omega, rrot);
        Matrix3x3d predicted = this.tmpRotation2;
        Matrix3x3d.d(rrot, this.rotationMatrix, predicted);

        for(int i = 0; i < 3; ++i) {
            for(int j = 0; j < 3; ++j) {
                // Entry (i, j) goes to index j·4 + i, so the rotation fills the upper left of a
                // column-major 4x4; entry (0, 2), for example, lands at index 8.
                this.viewMatrix[j * 4 + i] = predicted.get(i, j);
            }
        }

        this.viewMatrix[3] = 0.0;
        this.viewMatrix[7] = 0.0;
        this.viewMatrix[11] = 0.0;
        this.viewMatrix[12] = 0.0;
        this.viewMatrix[13] = 0.0;
        this.viewMatrix[14] = 0.0;
        this.viewMatrix[15] = 1.0;
        return this.viewMatrix;
    }

    public synchronized void processAccelerometer(Vector3 accelReading, long timestamp) {
        this.accelReading.copyFrom(accelReading);
        double accelMag = this.accelReading.length();
        // noiseScale = min(7, 0.75 + smoothedDiff / 0.15 × 6.25), and its square sets the
        // measurement noise. A still device decays to 0.75, giving 0.5625, the constructor's
        // value. A smoothed change of 0.15 already reaches the cap of 7, giving 49, so readings
        // taken while the magnitude changes count for much less.
        double diff = Math.abs(accelMag - this.lastAccelMag);
        this.lastAccelMag = accelMag;
        double alpha = 0.5;
        this.smoothedDiff = alpha * diff + (1.0 - alpha) * this.smoothedDiff;
        double maxInc = 0.15;
        double level = 0.75;
        double diffMag = 7.0;
        double noiseScale = Math.min(diffMag, level + this.smoothedDiff / maxInc * 6.25);
        this.measCovariance.k(noiseScale * noiseScale);
        if (this.initialized) {
            Matrix3x3d predictedRotMat = this.rotationMatrix;
            Vector3 predictedGravity = this.gravityEstimate;
            Matrix3x3d.e(predictedRotMat, this.gravityRef, this.gravityWorld);
            // gravityEstimate receives the rotation vector from the gravity direction implied by
            // rotationMatrix to the measured acceleration; it is zero when they agree and is the
            // error being corrected.
            RotationMath.rotationBetween(this.gravityWorld, this.accelReading, this.tmpMeasMat);
            RotationMath.toRotationVector(this.tmpMeasMat, predictedGravity);
            double eps = 1.0E-7;
            double epsInv = 1.0E7;

            int axis;
            Vector3 predictedGravity2;
            // numerical Jacobian of the measurement, one axis at a time
            for(axis = 0; axis < 3; ++axis) {
                // Each pass rotates rotationMatrix by eps about one axis, recomputes the error
                // into tmpPredicted, and stores (base − perturbed) × epsInv, where epsInv = 1 /
                // eps, as slot axis of innovation. The base error is saved in gravityEstimate
                // first because the loop reuses gravityWorld and tmpMeasMat.
                Vector3 delta = this.tmpAxis;
                delta.setZero();
                if (axis == 0) {
                    delta.x = eps;
                } else if (axis == 1) {
                    delta.y = eps;
                } else {
                    delta.z = eps;
                }

                RotationMath.toRotationMatrix(delta, this.tmpDeltaRot);
                Matrix3x3d perturbedRotMat = this.tmpProduct;
                Matrix3x3d.d(this.tmpDeltaRot, this.rotationMatrix, perturbedRotMat);
                predictedGravity2 = this.tmpPredicted;
                Matrix3x3d.e(perturbedRotMat, this.gravityRef, this.gravityWorld);
                RotationMath.rotationBetween(this.gravityWorld, this.accelReading, this.tmpMeasMat);
                RotationMath.toRotationVector(this.tmpMeasMat, predictedGravity2);
                predictedGravity2 = this.tmpPredicted;
                Vector3 baseGravity = this.gravityEstimate;
                double dx = baseGravity.x - predictedGravity2.x;
                double dy = baseGravity.y - predictedGravity2.y;
                double dz = baseGravity.z - predictedGravity2.z;
                Vector3 gradGravityCol = this.tmpColumn;
                gradGravityCol.set(dx, dy, dz);
                gradGravityCol.scale(epsInv);
                this.innovation.i(axis, this.tmpColumn);
            }

            // Forms tmpJacobian from innovation, covariance and measCovariance; it maps the error
            // to tmpCorrection and then updates the covariance.
            this.innovation.m(this.tmpMatF);
            Matrix3x3d.d(this.covariance, this.tmpMatF, this.tmpMatG);

            Matrix3x3d.d(this.innovation, this.tmpMatG, this.tmpMatH);
            Matrix3x3d.a(this.tmpMatH, this.measCovariance, this.jacobian);
            this.jacobian.c(this.tmpMatF);
            this.innovation.m(this.tmpMatG);
            Matrix3x3d.d(this.tmpMatG, this.tmpMatF, this.tmpMatH);
            Matrix3x3d.d(this.covariance, this.tmpMatH, this.tmpJacobian);

            Matrix3x3d.e(this.tmpJacobian, this.gravityEstimate, this.tmpCorrection);

            Matrix3x3d.d(this.tmpJacobian, this.innovation, this.tmpMatF);
            this.tmpMatG.j();
            for(int i = 0; i < 9; ++i) {
                this.tmpMatG.a[i] -= this.tmpMatF.a[i];
            }

            Matrix3x3d.d(this.tmpMatG, this.covariance, this.tmpMatF);
            this.covariance.h(this.tmpMatF);

            // The correction is applied as a rotation vector through deltaRotation, so
            // applyCorrection updates the covariance for this same step.
            RotationMath.toRotationMatrix(this.tmpCorrection, this.deltaRotation);
            Matrix3x3d.d(this.deltaRotation, this.rotationMatrix, this.rotationMatrix);
            this.applyCorrection();
        } else {
            // First reading: rotationMatrix becomes the rotation taking gravityRef onto the
            // measured acceleration, and the covariance is left as constructed.
            RotationMath.rotationBetween(this.gravityRef, this.accelReading, this.rotationMatrix);
            this.initialized = true;
        }

    }

    /**
     * Timestamps are in nanoseconds, per the 1e-9 factor, and each rate times dt is an angle in
     * radians. The first call only records the time and rate.
     */
    public synchronized void processGyroscope(Vector3 gyroscope, long timestamp) {
        if (this.lastGyroTime != 0L) {
            float dt = (float)(timestamp - this.lastGyroTime) * 1.0E-9F;
            // Intervals over 0.04 s are replaced by filteredDt once stable, or by 0.01 before
            // that, and are not averaged. Samples 10,000,000 ns apart give dt 0.01, which is
            // blended in with weights 0.95 and 0.05.
            if (dt > 0.04f) {
                if (this.dtStable) {
                    dt = this.filteredDt;
                } else {
                    dt = 0.01F;
                }
            } else if (!this.hasDt) {
                this.filteredDt = dt;
                this.dtSamples = 1;
                this.hasDt = true;
            } else {
                this.filteredDt = this.filteredDt * 0.95F + dt * 0.050000012F;
                ++this.dtSamples;
                if (this.dtSamples > 10) {
                    this.dtStable = true;
                }
            }

            this.deltaAngle.copyFrom(gyroscope);
            this.deltaAngle.scale(-dt);
            RotationMath.toRotationMatrix(this.deltaAngle, this.deltaRotation);
            Matrix3x3d.d(this.deltaRotation, this.rotationMatrix, this.rotationMatrix);
            this.applyCorrection();
            this.tmpNoise.h(this.gyroNoise);
            // Adds dt² times each tmpNoise entry, filled from gyroNoise by h(), to the covariance;
            // at dt 0.01 that factor is 0.0001.
            double dtSquared = dt * dt;

            for(int i = 0; i < 9; ++i) {
                tmpNoise.a[i] *= dtSquared;
            }

            for(int i = 0; i < 9; ++i) {
                this.covariance.a[i] += this.tmpNoise.a[i];
            }
        }

        this.lastGyroTime = timestamp;
        this.lastGyro.copyFrom(gyroscope);
    }
}
