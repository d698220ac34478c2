// Stand-in for the Cardboard SDK's 3x3 matrix (not served by any registry; the code calls it by its shrunk names):
// row-major doubles in a. a(A,B,C): C=A+B; d(A,B,C): C=A*B; e(M,v,out): out=M*v; c(out): inverse into out;
// h(o): copy; i(col,v): set column; j(): identity; k(d): same diagonal; l(): zero; m(out): transpose into out.
package com.google.vrtoolkit.cardboard.sensors.internal;

import app.math.vector.Vector3;

public class Matrix3x3d {
    public double[] a = new double[9];

    public double get(int row, int col) {
        return a[3 * row + col];
    }

    public void set(int row, int col, double value) {
        a[3 * row + col] = value;
    }

    /** Identity. */
    public void j() {
        l();
        a[0] = a[4] = a[8] = 1.0;
    }

    /** Zero. */
    public void l() {
        for (int i = 0; i < 9; i++) {
            a[i] = 0.0;
        }
    }

    /** Sets the three diagonal entries to d. */
    public void k(double d) {
        a[0] = a[4] = a[8] = d;
    }

    /** Copies o. */
    public void h(Matrix3x3d o) {
        System.arraycopy(o.a, 0, a, 0, 9);
    }

    /** Sets column col to v. */
    public void i(int col, Vector3 v) {
        a[col] = v.x;
        a[col + 3] = v.y;
        a[col + 6] = v.z;
    }

    /** Writes the transpose into out. */
    public void m(Matrix3x3d out) {
        double a1 = a[1], a2 = a[2], a5 = a[5];
        out.a[0] = a[0];
        out.a[1] = a[3];
        out.a[2] = a[6];
        out.a[3] = a1;
        out.a[4] = a[4];
        out.a[5] = a[7];
        out.a[6] = a2;
        out.a[7] = a5;
        out.a[8] = a[8];
    }

    /** Writes the inverse into out; false (out untouched) when singular. */
    public boolean c(Matrix3x3d out) {
        double det = get(0, 0) * (get(1, 1) * get(2, 2) - get(2, 1) * get(1, 2))
                - get(0, 1) * (get(1, 0) * get(2, 2) - get(1, 2) * get(2, 0))
                + get(0, 2) * (get(1, 0) * get(2, 1) - get(1, 1) * get(2, 0));
        if (det == 0.0) {
            return false;
        }
        double inv = 1.0 / det;
        double[] r = new double[9];
        r[0] = (get(1, 1) * get(2, 2) - get(2, 1) * get(1, 2)) * inv;
        r[1] = -(get(0, 1) * get(2, 2) - get(0, 2) * get(2, 1)) * inv;
        r[2] = (get(0, 1) * get(1, 2) - get(0, 2) * get(1, 1)) * inv;
        r[3] = -(get(1, 0) * get(2, 2) - get(1, 2) * get(2, 0)) * inv;
        r[4] = (get(0, 0) * get(2, 2) - get(0, 2) * get(2, 0)) * inv;
        r[5] = -(get(0, 0) * get(1, 2) - get(1, 0) * get(0, 2)) * inv;
        r[6] = (get(1, 0) * get(2, 1) - get(2, 0) * get(1, 1)) * inv;
        r[7] = -(get(0, 0) * get(2, 1) - get(2, 0) * get(0, 1)) * inv;
        r[8] = (get(0, 0) * get(1, 1) - get(1, 0) * get(0, 1)) * inv;
        System.arraycopy(r, 0, out.a, 0, 9);
        return true;
    }

    /** result = a + b. */
    public static void a(Matrix3x3d a, Matrix3x3d b, Matrix3x3d result) {
        for (int i = 0; i < 9; i++) {
            result.a[i] = a.a[i] + b.a[i];
        }
    }

    /** result = a * b (result may be a or b). */
    public static void d(Matrix3x3d a, Matrix3x3d b, Matrix3x3d result) {
        double[] r = new double[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                r[3 * row + col] = a.a[3 * row] * b.a[col] + a.a[3 * row + 1] * b.a[3 + col]
                        + a.a[3 * row + 2] * b.a[6 + col];
            }
        }
        System.arraycopy(r, 0, result.a, 0, 9);
    }

    /** result = m * v (result may be v). */
    public static void e(Matrix3x3d m, Vector3 v, Vector3 result) {
        double x = m.a[0] * v.x + m.a[1] * v.y + m.a[2] * v.z;
        double y = m.a[3] * v.x + m.a[4] * v.y + m.a[5] * v.z;
        double z = m.a[6] * v.x + m.a[7] * v.y + m.a[8] * v.z;
        result.x = x;
        result.y = y;
        result.z = z;
    }
}
