package app.params;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Provides key-value string parameters.
 */
public interface ParamSource {
    /**
     * Returns a map of key-value parameters.
     *
     * @return a non-null map of string parameters
     */
    @NotNull HashMap<String, String> getParams();
}
