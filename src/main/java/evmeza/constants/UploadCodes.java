/*
 * Holds an integer default of zero and a fixed-size list of key names such as path, size,
 * time_cost and fail_code.
 */
package evmeza.constants;

import java.util.Arrays;
import java.util.List;

public class UploadCodes {
    public static final int DEFAULT_VALUE = 0;

    private final static List<String> statKeys = Arrays.asList(
            "path",
            "method",
            "size",
            "time_cost",
            "speed",
            "result",
            "fail_code",
            "message");
}
