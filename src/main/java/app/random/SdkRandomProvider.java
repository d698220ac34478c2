/*
 * Chooses a Kotlin Random source from the Android API level, which is read once by reflection when
 * the class initializes. When the level is unknown or at least 34, getRandom returns a
 * ThreadLocalRandomSource; below 34 it returns a FallbackThreadLocalRandom. Each call builds a new
 * instance.
 */
package app.random;

import kotlin.jvm.JvmField;
import kotlin.random.Random;

import random.threadlocal.ThreadLocalRandomSource;
import util.exception.SuppressAwareStrategy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SdkRandomProvider extends SuppressAwareStrategy {
    
    @Override
    @NotNull
    public Random getRandom() {
        Integer sdkInt = SdkVersion.SDK_INT;
        // 未知版本或 API 34 及以上使用线程本地随机数
        boolean thresholdSdk = sdkInt == null || sdkInt.intValue() >= 34;
        return (thresholdSdk ? new ThreadLocalRandomSource() : new FallbackThreadLocalRandom());
    }
    
    private static final class SdkVersion {
        
        @JvmField
        @Nullable
        public static final Integer SDK_INT = _sdkInt();
        
        /**
         * 读取 android.os.Build.VERSION.SDK_INT；非 Android 环境或值不为正时返回 null。
         */
        @Nullable
        private static Integer _sdkInt() {
            Integer sdkInt;
            try {
                // Reflection avoids a compile-time Android dependency; off Android the lookup
                // throws and the level becomes null.
                Object s = Class.forName("android.os.Build$VERSION")
                        .getField("SDK_INT")
                        .get(null);
                sdkInt = (s instanceof Integer ? (Integer) s : null);
            } catch (Throwable ignored) {
                sdkInt = null;
            }
            // Non-positive levels count as unknown: a value of 0 yields null, which selects the
            // thread-local source.
            return sdkInt != null && sdkInt.intValue() > 0 ? sdkInt : null;
        }
    }
}
