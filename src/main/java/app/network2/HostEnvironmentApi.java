package app.network2;

import com.bririlin.kmp.base.platform.AppProduct;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Host-supplied environment values. Only getOptionalValue and getNullableValue may return null.
 */
public interface HostEnvironmentApi {
    @NotNull
    String getUCParamValue(@NotNull String key, boolean defaultValue);

    @NotNull
    String getUCBuildInfo();

    @NotNull
    String encrypt(@NotNull String value);

    @NotNull
    AppProduct getProduct();

    @NotNull
    String decrypt(@NotNull String value);

    long getTimestamp();

    @NotNull
    Map<Object, Object> getParamMap(@NotNull String key);

    @NotNull
    String getDeviceInfo();

    @NotNull
    String getAppId();

    @NotNull
    String getPlatform();

    @NotNull
    String getSecureParamValue(@NotNull String key, boolean defaultValue);

    @Nullable
    String getOptionalValue(@NotNull String firstKey, @NotNull String secondKey);

    @Nullable
    String getNullableValue();

    @NotNull
    String expand(@NotNull String text, boolean preserveNewLine, boolean decode);

    @NotNull
    String getVersionName();

    @NotNull
    String hashParam(@NotNull String value);

    @NotNull
    String getSafeParam(@NotNull String key, boolean defaultValue);

    @NotNull
    String getServerHost();

    int getVersionCode();

    int getMinVersion();

    @NotNull
    String getSystemParam(@NotNull String key);

/**
 * Default-argument helpers. In mask, bit value 2 marks the second parameter as omitted and 4 marks
 * the third. A non-null handler always throws.
 */
public static final class DefaultImpls {
        /**
         * key is never defaulted; only bit value 2 is checked here.
         */
        public static String getUCParamValue$default(HostEnvironmentApi api, String key, boolean defaultValue, int mask, Object handler) {
            // An omitted defaultValue becomes true.
            if ((mask & 2) != 0) {
                defaultValue = true;
            }

            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUCParamValue");
            } else {
                return api.getUCParamValue(key, defaultValue);
            }
        }

        public static String expand$default(HostEnvironmentApi api, String text, boolean preserveNewLine, boolean decode, int mask, Object handler) {
            // Example: mask 6 sets both preserveNewLine and decode to false before expand is
            // called.
            if ((mask & 2) != 0) {
                preserveNewLine = false;
            }

            if ((mask & 4) != 0) {
                decode = false;
            }

            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: expand");
            } else {
                return api.expand(text, preserveNewLine, decode);
            }
        }
    }
}
