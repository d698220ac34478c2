/*
 * Turns a byte count into short text in KB, MB, GB or TB, using 1024 as the step between units. KB
 * values keep only the whole part, while larger units keep at most two decimals, cut off rather
 * than rounded. join concatenates pieces while dropping null, empty and "null" entries.
 */
package app.support;

import androidx.annotation.RestrictTo;

import java.io.File;

/**
 * 文件大小格式化
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FileSizeFormatter {
    public static String SEPARATOR = File.separator;

    /**
     * Shared instance for callers that want an object; format just delegates to the static method.
     */
    public static final FileSizeFormatter instance = new FileSizeFormatter();

    /** Same text as {@link #formatSize(long)}. */
    public String format(long size) {
        return formatSize(size);
    }

    /**
     * 裁剪多余的字数，如30.6812MB -> 30.68MB
     */
    private static String trimSize(String sizeString) {
        int indexPoint = sizeString.indexOf(".");
        int indexSize = sizeString.indexOf("B");
        //小数超过两位时截断为两位
        if (indexPoint != -1 && indexSize - indexPoint > 4) {
            return join(sizeString.substring(0, indexPoint + 3), sizeString.substring(sizeString
                    .length() - 2));
        }
        return sizeString;
    }

    /**
     * 格式化文件大小显示
     *
     * @param size 字节为单位
     */
    public static String formatSize(long size) {
        // Values of 1 byte or less, including zero and negatives, are reported as 0KB.
        if (size - 1 <= 0) {
            //空的返回0
            return "0KB";
        } else {
            double result = size / 1024.0d;
            if (result < 1024.0d) {
                //返回KB
                String resultString = String.valueOf(result) + "KB";

                //获取"."的index
                int index = resultString.indexOf(".");
                // E.g. 1536 bytes gives 1.5, then "1.5KB", and the digits after the point are
                // dropped to leave "1KB"; 2 bytes gives "0KB".
                if (index != -1) {
                    //取出KB
                    String sizeUnit = resultString.substring(resultString.length() - 2);
                    //取出整数部分
                    resultString = resultString.substring(0, index);
                    resultString = join(resultString, sizeUnit);
                }
                return resultString;
            } else {
                //返回MB
                result = result / 1024.0d;
                // Each larger unit divides by 1024 again, e.g. 31457280 bytes is 30.0, so
                // "30.0MB", which trimSize leaves as is because it has one decimal.
                if (result < 1024.0d) {
                    String resultString = String.valueOf(result) + "MB";
                    resultString = trimSize(resultString);
                    return resultString;
                } else {
                    //返回GB
                    result = result / 1024.0d;
                    if (result < 1024.0d) {
                        String resultString = String.valueOf(result) + "GB";
                        resultString = trimSize(resultString);
                        return resultString;
                    } else {
                        //返回TB
                        result = result / 1024.0d;
                        if (result < 1024.0d) {
                            String resultString = String.valueOf(result) + "TB";
                            resultString = trimSize(resultString);
                            return resultString;
                        } else {
                            //大于1024T
                            return "0KB".substring(0, 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null only when the array itself is null; otherwise it always returns a string,
     * possibly empty.
     */
    public static String join(final CharSequence... parts) {
        if (parts == null)
            return null;
        final int len = parts.length;
        final StringBuilder builder = new StringBuilder();
        CharSequence addItem;
        for (int i = 0; i < len; i++) {
            addItem = parts[i];
            if (addItem == null) {
                continue;
            }
            if (addItem.length() <= 0 || parts[i].toString().equals("null")) {
                continue;
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }
}
