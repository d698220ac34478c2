/*
 * Picks a path mapper once, at construction. The legacy mapper is used only on API below 23 with
 * mapping enabled, and a pass-through is used otherwise. Non-empty requests are forwarded to the
 * chosen mapper.
 */
package app.lib.mapper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.dex.split.MappingConfig;

public class DefaultPathMapper implements PathMapper {
    private static final Object LOCK = new Object();

    private final PathMapper delegate;

    public DefaultPathMapper(Context context) {
        // api < 23 && 映射模式开启
        boolean legacyMapping = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && MappingConfig.isMappingEnabled(context));
        if (legacyMapping) {
            delegate = new LegacyPathMapper(context);
        } else {
            delegate = new NoOpPathMapper(context);
        }
    }

    @Override
    public String map(String soName, String soPath) {
        if (TextUtils.isEmpty(soName) || TextUtils.isEmpty(soPath)) {
            return soPath;
        }

        // The lock is static, so map calls from all instances run one at a time.
        synchronized (LOCK) {
            return delegate.map(soName, soPath);
        }
    }
}
