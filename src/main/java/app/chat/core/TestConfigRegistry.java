/*
 * Keeps a map of named test configurations, seeded on construction with one entry that refers to
 * TestCaseMarker's shared instance.
 */
package app.chat.core;

import com.alrivik.chat.config.testcase.TestCaseMarker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 测试配置注册表。
 */
public final class TestConfigRegistry implements ConfigSource {
    @NotNull
    private final Map<String, Object> configs = new LinkedHashMap<>();

    public TestConfigRegistry() {
        configs.put("config_test", TestCaseMarker.INSTANCE);
    }


}
