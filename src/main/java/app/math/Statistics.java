/*
 * Population mean and standard deviation over boxed doubles: mean returns 0 for null or empty
 * input, and stdDev divides by n, not n-1, so [1, 3] has mean 2 and standard deviation 1, while an
 * empty list yields NaN.
 */
package app.math;

import java.util.List;

/**
 * @Description 数理工具库
 */
public class Statistics {

    /**
     * 计算一组数据的平均值
     *
     * @param values 一组数据
     * @return 这组数据的平均值，数据为空时返回0
     */
    public static double mean(final List<Double> values) {
        double sum = 0;
        if (values != null && values.size() != 0) {
            for (Double value : values) {
                sum = sum + value;
            }
            sum = sum / values.size();
        }
        return sum;
    }

    /**
     * 计算标准差
     *
     * @param values 一组大于0个数据
     * @return 这组数据的标准差
     */
    public static double stdDev(final List<Double> values) {
        double sum = 0.0;
        double m = mean(values);
        for (Double value : values) {
            sum = sum + Math.pow(value - m, 2);
        }
        return Math.sqrt(sum / values.size());
    }
}
