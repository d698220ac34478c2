/*
 * Describes what network code can ask of the host environment: ids, time, connectivity, URL
 * parameter expansion, encryption and hashing. Only the abstract methods need an implementation.
 * The default methods are other names that forward to them, often fixing an argument, so changing
 * one abstract method changes every alias built on it. A few defaults read the platform directly
 * instead. The nested helper class fills in omitted arguments for two of the forwarders before
 * calling them.
 */
package app.network2;

import com.bririlin.kmp.base.platform.AppProduct;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HostEnvironmentApi {
    @NotNull
    String getAppId();

    @NotNull
    String getPlatform();

    long getServerTimeMillis();

    @NotNull
    String getUuid2();

    @NotNull
    String getEncryptedUtdid();

    @NotNull
    String getUusCookie();

    int getConnectivityStatus();

    int getConnectivityDetail();

    @NotNull
    String getAbTestDataIds();

    @NotNull
    String getUcParam(@NotNull String key, boolean includeSession);

    @NotNull
    String expandUcParams(@NotNull String url, boolean usePrevAES, boolean isInner);

    @Nullable
    String getEncryptKey();

    @Nullable
    String encryptKeyValue(@NotNull String key, @NotNull String value);

    @NotNull
    String encryptData(@NotNull String data, boolean zip);

    @NotNull
    String encryptDataForEnv(@NotNull String data, boolean zip);

    @NotNull
    String encryptWithSessionKey(@NotNull String value);

    @NotNull
    String decrypt(@NotNull String value);

    @NotNull
    String getMd5(@NotNull String value);

    @NotNull
    String urlEncode(@NotNull String value);

    @NotNull
    Map<Object, Object> parseUrlParams(@NotNull String url);

    @NotNull
    AppProduct getAppProduct();

    // Other names callers use for the same methods.
    @NotNull
    default String getUCParamValue(@NotNull String key, boolean defaultValue) { return getUcParam(key, defaultValue); }

    /**
     * Fixes includeSession to true, so getParam, getParamValue and the one-argument decodeData all
     * reach getUcParam(key, true).
     */
    @NotNull
    default String getUCParamValue(@NotNull String key) { return getUcParam(key, true); }

    @NotNull
    default String getParam(@NotNull String key) { return getUCParamValue(key); }

    @NotNull
    default String getParamValue(@NotNull String key) { return getUCParamValue(key); }

    @NotNull
    default String encrypt(@NotNull String value) { return encryptWithSessionKey(value); }

    @NotNull
    default AppProduct getProduct() { return getAppProduct(); }

    @NotNull
    default AppProduct currentProduct() { return getAppProduct(); }

    default long getTimestamp() { return getServerTimeMillis(); }

    default long realTimestamp() { return getServerTimeMillis(); }

    @NotNull
    default Map<Object, Object> getParamMap(@NotNull String key) { return parseUrlParams(key); }

    @NotNull
    default Map<Object, Object> getUrlParams(@NotNull String url) { return parseUrlParams(url); }

    @Nullable
    default String getOptionalValue(@NotNull String firstKey, @NotNull String secondKey) { return encryptKeyValue(firstKey, secondKey); }

    @Nullable
    default String getNullableValue() { return getEncryptKey(); }

    /**
     * Arguments go through by position: preserveNewLine becomes usePrevAES and decode becomes
     * isInner.
     */
    @NotNull
    default String expand(@NotNull String text, boolean preserveNewLine, boolean decode) { return expandUcParams(text, preserveNewLine, decode); }

    @NotNull
    default String hashParam(@NotNull String value) { return getMd5(value); }

    /**
     * Both RTT names return getConnectivityDetail, not getConnectivityStatus.
     */
    default int getNetworkRtt() { return getConnectivityDetail(); }

    default int getNetRtt() { return getConnectivityDetail(); }

    @NotNull
    default String decodeData(@NotNull String key) { return getUCParamValue(key); }

    /**
     * This overload forwards to encryptData with the same arguments, unlike the one-argument
     * decodeData above, which reads a parameter.
     */
    @NotNull
    default String decodeData(@NotNull String data, boolean zip) { return encryptData(data, zip); }

    /**
     * signUrl, addCommonParams and buildRequestUrl are all the same call: expandUcParams(url,
     * false, false).
     */
    @NotNull
    default String signUrl(@NotNull String url) { return expand(url, false, false); }

    @NotNull
    default String addCommonParams(@NotNull String url) { return expand(url, false, false); }

    @NotNull
    default String buildRequestUrl(@NotNull String url) { return expand(url, false, false); }

    @NotNull
    default String getDeviceId() { return getUuid2(); }

    /** The Android release name, e.g. "14". */
    @NotNull
    default String getOsVersion() { return android.os.Build.VERSION.RELEASE; }

    /** The host of a url ("https://a.example/x" gives "a.example"); a value with no host is returned as it is. */
    @NotNull
    default String extractHost(@NotNull String url) {
        try {
            String host = new java.net.URI(url).getHost();
            return host != null ? host : url;
        } catch (java.net.URISyntaxException e) {
            // Malformed input, such as a string containing a space, throws URISyntaxException and
            // also comes back unchanged.
            return url;
        }
    }

    /** The platform's HTTP user agent ("" when the runtime sets none). */
    @NotNull
    default String getUserAgent() { return System.getProperty("http.agent", ""); }

/**
 * Fills in omitted arguments, with the mask marking which ones. A non-null handler is rejected
 * with UnsupportedOperationException instead of being used.
 */
public static final class DefaultImpls {
        public static String getUCParamValue$default(HostEnvironmentApi api, String key, boolean defaultValue, int mask, Object handler) {
            // Bit 2 stands for the second argument, so a mask of 2 calls getUCParamValue(key,
            // true) whatever defaultValue held.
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
            // Bits 2 and 4 cover the second and third arguments; mask 6 resets both, so the call
            // becomes expand(text, false, false).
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
