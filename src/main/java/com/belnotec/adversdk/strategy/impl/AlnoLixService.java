package com.belnotec.adversdk.strategy.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belnotec.adversdk.strategy.impl.config.AlnoLixConfig;
import com.belnotec.adversdk.strategy.impl.config.AlnoLixRequest;
import com.belnotec.adversdk.strategy.impl.config.ConfigProvider;
import com.belnotec.adversdk.strategy.impl.config.PelreToManager;

import app.abtest.RequestCallback;

/**
 * The enterpoint of ad strategy service.
 */
public abstract class AlnoLixService {

    AlnoLixService() {
    }

    /**
     * Every caller shares the single DefaultAlnoLixService.
     */
    public static AlnoLixService getInstance() {
        int defaultValue = Constants.DEFAULT_VALUE;
        return DefaultAlnoLixService.INSTANCE;
    }

    /**
     * Initialize sdk.
     * @param context context object.
     * @param config sdk config.
     */
    public abstract void init(@NonNull Context context, @NonNull AlnoLixConfig config);

    /**
     * Initialize sdk with a provider that is asked for the config each time it is needed (so a
     * later login's user id reaches the requests).
     * @param context context object.
     * @param provider sdk config provider.
     */
    public void init(@NonNull Context context, @NonNull ConfigProvider provider) {
        init(context, provider.getConfig());
        PelreToManager.getInstance().setProvider(provider);
    }

    /**
     * Request ad strategy config from server.
     * @param request request object.
     * @param callback callback object.
     */
    public abstract void requestConfig(AlnoLixRequest request, RequestCallback callback);

    /**
     * DEFAULT_VALUE is set in a static block, so it is not a compile-time constant.
     */
    final static class Constants {
        public static final int DEFAULT_VALUE;

        static {
            DEFAULT_VALUE = 0;
        }
    }
}
