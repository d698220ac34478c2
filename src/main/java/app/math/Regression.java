/*
 * Geometric and fitting measures over points given as parallel x and y lists, built on Statistics
 * and commons-math. spacingVariation measures how uneven the gaps between consecutive points are,
 * and polynomialRSquared fits a straight line and reports its coefficient of determination. Both
 * read the two lists by the same index, so they expect lists of equal length.
 */
package app.math;

import org.apache.commons.math3.fitting.PolynomialCurveFitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.fitting.WeightedObservedPoints;

/**
 * @Description 回归
 */
public class Regression {

    /**
     * 计算相邻点间距按最大间距归一化后的标准差
     *
     * @param xList 各点x坐标集合
     * @param yList 各点y坐标集合
     * @return 归一化间距的标准差
     */
    public static double spacingVariation(final List<Double> xList, final List<Double> yList) {
        // Needs at least two points, because with fewer the spacings list is empty and
        // Collections.max has no maximum to return.
        List<Double> normalizedSpacings = new ArrayList<>(xList.size() - 1);
        List<Double> spacings = new ArrayList<>(xList.size() - 1);
        for (int i = 0; i < xList.size() - 1; i++) {
            double xStart = xList.get(i);
            double yStart = yList.get(i);
            double xEnd = xList.get(i + 1);
            double yEnd = yList.get(i + 1);
            spacings.add(i, Math.sqrt((xEnd - xStart) * (xEnd - xStart) + (yEnd - yStart) * (yEnd - yStart)));
        }

        // Example: (0,0), (3,4), (3,6) give spacings 5 and 2, normalized 1 and 0.4, mean 0.7 and
        // population standard deviation 0.3.
        double maxSpacing = Collections.max(spacings);
        for (int i = 0; i < spacings.size(); i++) {
            normalizedSpacings.add(i, spacings.get(i).doubleValue() / maxSpacing);
        }
        return Statistics.stdDev(normalizedSpacings);
    }

    /**
     * 计算多项式拟合R^2
     *
     * @param xList 各点x坐标集合
     * @param yList 各点y坐标集合
     * @return 拟合优度R^2
     */
    public static double polynomialRSquared(final List<Double> xList, final List<Double> yList) {
        double rSquared = 1.0;

        final List<Double> x = new ArrayList<>(xList.size());
        final List<Double> y = new ArrayList<>(yList.size());

        boolean gradientExits = true;

        // All x values equal means a vertical line with no finite slope: gradientExits goes false,
        // the axes are swapped into x and y, and the fit is skipped so the result stays 1.0.
        if (DoubleUtil.approxEquals(Statistics.stdDev(xList), 0.0)) {
            gradientExits = false;
            x.addAll(yList);
            y.addAll(xList);
        } else {
            x.addAll(xList);
            y.addAll(yList);
        }

        // Constant y also skips the fit and returns 1.0, since the total sum of squares below
        // would then be zero.
        if (gradientExits && !DoubleUtil.approxEquals(Statistics.stdDev(y), 0.0)) {
            WeightedObservedPoints weightedObservedPoints = new WeightedObservedPoints();
            for (int i = 0; i < xList.size(); i++) {
                weightedObservedPoints.add(xList.get(i), yList.get(i));
            }

            // Degree 1 is a least-squares straight line; commons-math returns coefficients lowest
            // degree first, as intercept then slope.
            double[] coeff = PolynomialCurveFitter.create(1).fit(weightedObservedPoints.toList());
            List<Double> coeffList = new ArrayList<>(coeff.length);
            for (double val : coeff) {
                coeffList.add(val);
            }

            List<Double> predictedYList = new ArrayList<>();
            int xc = x.size();
            double xcs[] = new double[xc];
            int cc = coeffList.size();
            double ccs[] = new double[cc];

            for (int i = 0; i < xc; i++) {
                xcs[i] = x.get(i).doubleValue();
            }
            for (int i = 0; i < cc; i++) {
                ccs[i] = coeffList.get(i).doubleValue();
            }

            // 按霍纳法则计算多项式在各点的取值
            for (int i = 0; i < xc; i++) {
                double tmp = 0;
                double xcx = xcs[i];
                // Walking from the highest index down, coefficients [1, 2] at x = 3 give tmp 2,
                // then 2*3+1 = 7, which equals 1 + 2x.
                for (int j = cc - 1; j >= 0; j--) {
                    tmp *= xcx;
                    tmp += ccs[j];
                }
                predictedYList.add(tmp);
            }

            List<Double> residuals = new ArrayList<>(yList.size());
            for (int i = 0; i < yList.size(); i++) {
                residuals.add(yList.get(i) - predictedYList.get(i));
            }

            double sumO = 0.0;
            double mean = Statistics.mean(yList);
            for (Double residual : residuals) {
                sumO += Math.pow(residual, 2);
            }

            double sumT = 0.0;
            for (Double xx : yList) {
                sumT += Math.pow(xx - mean, 2);
            }

            // Residual sum of squares over total sum of squares about the mean, e.g. 2 over 8
            // gives R^2 = 0.75, and a perfect fit gives 1.
            rSquared = 1 - ((sumO) / sumT);
        }
        return rSquared;
    }
}
