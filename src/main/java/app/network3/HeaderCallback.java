/*
 * Contract for writing extra headers into a map supplied by the caller.
 */
package app.network3;

import androidx.annotation.NonNull;

import java.util.HashMap;

public interface HeaderCallback {
    /**
     * 添加 header 到输出
     */
    void addHeaders(@NonNull HashMap<String, String> headerMap);
}
