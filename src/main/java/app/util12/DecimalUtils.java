/*
 * Divides floats through BigDecimal and truncates the result to a fixed number of decimals.
 */
package app.util12;

import java.math.BigDecimal;

public class DecimalUtils {
    /**
     * 解决float除法精度损失问题
     *
     * @param scale  除法运算结果的小数点后要保留的位数
     */
    public static float divide(float v1, float v2,int scale) {
        // Float.toString keeps the short decimal form, so 0.1f becomes exactly 0.1. ROUND_DOWN
        // truncates, so 2f/3f at scale 2 gives 0.66, and a zero divisor makes BigDecimal throw
        // ArithmeticException.
        BigDecimal bigDecimal1 = new BigDecimal(Float.toString(v1));
        BigDecimal bigDecimal2 = new BigDecimal(Float.toString(v2));
        return bigDecimal1.divide(bigDecimal2,scale,BigDecimal.ROUND_DOWN).floatValue();
    }
}
