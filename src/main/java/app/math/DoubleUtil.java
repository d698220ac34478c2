package app.math;

public class DoubleUtil {

    private static final double EPSILON = 1E-6D;

    /**
     * 判断两个浮点数是否近似相等
     *
     * @param val01 第1个浮点数
     * @param val02 第2个浮点数
     * @return true：表示两个浮点数近似相等；false：表示两个浮点数不近似相等
     */
    public static boolean approxEquals(double val01, double val02) {
        // Relative tolerance is scaled by val02 only, so the check is not symmetric in its
        // arguments.
        double norm = EPSILON * Math.abs(val02);
        // Floor of 1e-8 lets comparisons against 0 work; e.g. val02 = 1000 gives tolerance 1e-3.
        double tolerance = Math.max(1E-8D, norm);
        return Math.abs(val01 - val02) <= tolerance;
    }
}
