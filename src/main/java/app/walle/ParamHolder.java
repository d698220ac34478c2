/*
 * Contract for an identified object that holds string key-value parameters, set whole or one at a
 * time.
 */
package app.walle;

import androidx.annotation.NonNull;

import java.util.Map;

public interface ParamHolder {
    @NonNull
    String getId();

    void setParams(@NonNull Map<String, String> map);

    void putParam(@NonNull String key, @NonNull String value);
}
