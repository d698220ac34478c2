/*
 * Holds scope constants: a zero default flag and a fixed single-entry map of one scope parameter.
 */
package config2;

import java.util.Collections;
import java.util.Map;

/**
 * Scope相关配置
 */

public class ScopeConfig {
    public static final int DEFAULT_FLAG = 0x0000;

    private static final Map<String, String> scopeParams = Collections.singletonMap("$isv_scope$",
            "true");
}
