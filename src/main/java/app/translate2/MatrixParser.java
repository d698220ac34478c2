/*
 * Parses a bracketed, comma-separated list of exactly eight numbers into a float array. Blank
 * input, or any other count of parts, returns null.
 */
package app.translate2;

import app.util5.StringUtils2;

public class MatrixParser {

    /**
     * 解析8个数字的矩阵信息
     *
     * @param matrix string eg: [167,4,607,3,603,432,163,433]
     * @return float[]  {167,4,607,3,603,432,163,433}
     */
    public static float[] parseMatrix(String matrix) {
        if (StringUtils2.isBlank(matrix)) {
            return null;
        }

        String[] numbers = StringUtils2.splitIgnoringSpaces(matrix, ",");
        if (numbers == null || numbers.length != 8) {
            return null;
        }

        float[] nums = new float[8];
        // Each entry loses a leading "[" or, if it has none, a trailing "]"; for example "[167"
        // becomes 167 and "433]" becomes 433. An entry that still fails to parse stores 0 rather
        // than failing the whole result.
        for (int i = 0; i < 8; i++) {
            String number = numbers[i];
            float num = 0;
            try {
                if (number.startsWith("[")) {
                    number = number.substring(1);
                } else if (number.endsWith("]")) {
                    number = number.substring(0, number.length() - 1);
                }
                num = Float.parseFloat(number);
            } catch (Throwable ignore) {
            }
            nums[i] = num;
        }
        return nums;
    }
}
