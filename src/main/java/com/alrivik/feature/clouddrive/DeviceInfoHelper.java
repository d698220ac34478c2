/*
 * Supplies the device's marketing name, computed once and cached. A table maps each supported
 * brand to the system property that holds its marketing name. A lazily evaluated provider produces
 * the value on the first getValue call. The remaining static methods are aliases that return
 * either that cached name or the table.
 */
package com.alrivik.feature.clouddrive;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class DeviceInfoHelper {
    @NotNull
    private static final Map<String, String> brandPropertyMap;
    @NotNull
    private static final Lazy<String> marketNameLazy;

    static {
        // Keys are lowercase brand names, and several brands share one property key.
        Map<String, String> mapOf = MapsKt.mapOf(
                TuplesKt.to("xiaomi", "ro.product.marketname"),
                TuplesKt.to("redmi", "ro.product.marketname"),
                TuplesKt.to("huawei", "ro.config.marketing_name"),
                TuplesKt.to("honor", "ro.config.marketing_name"),
                TuplesKt.to("vivo", "ro.vivo.market.name"),
                TuplesKt.to("oppo", "ro.vendor.oplus.market.name"),
                TuplesKt.to("oneplus", "ro.vendor.oplus.market.name"),
                TuplesKt.to("meizu", "ro.product.product.model")
        );
        brandPropertyMap = mapOf;
        // A kotlin.Lazy built by lazy(...) runs the provider at most once, synchronized, and
        // returns the cached result on later calls.
        marketNameLazy = LazyKt.lazy(new DeviceBrandNameProvider());
    }

    @NotNull
    public static final Lazy<String> getMarketNameLazy() {
        return marketNameLazy;
    }

    @NotNull
    public static final Map<String, String> getBrandPropertyMap() {
        return brandPropertyMap;
    }

    /**
     * The first call runs the provider, so the first caller pays its cost.
     */
    @JvmStatic
    @NotNull
    public static final String getMarketName() {
        return getMarketNameLazy().getValue();
    }

    /** The device market name ("dmn" in request params); same as {@link #getMarketName()}. */
    public static String getDmn() {
        return getMarketName();
    }

    /** The extra device info sent with the backup settings: the market name, as {@link #getDmn()}. */
    public static String getExtraInfo() {
        return getDmn();
    }

    /** Same as {@link #getDmn()}. */
    public static String getDeviceId() {
        return getMarketName();
    }

    /** Same as {@link #getBrandPropertyMap()}. */
    public static Map<String, String> getBrandMap() {
        return getBrandPropertyMap();
    }

}
