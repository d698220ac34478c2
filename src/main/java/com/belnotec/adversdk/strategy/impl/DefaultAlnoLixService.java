/*
 * Implements the strategy service as a single shared instance. init stores the context and config,
 * starts the data manager's asynchronous setup, and then registers the connectivity receiver on
 * the task executor. requestConfig turns a request into a business_code parameter and a
 * comma-joined ad_codes parameter. It then hands them to AlnoLixDataManager, which reports to the
 * given callback.
 */
package com.belnotec.adversdk.strategy.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import ad.params.AdContextHolder;
import app.connectivity.ConnectivityReceiverRegistrar;
import com.belnotec.adversdk.strategy.impl.config.AlnoLixConfig;
import com.belnotec.adversdk.strategy.impl.config.AlnoLixRequest;
import com.belnotec.adversdk.strategy.impl.config.PelreToManager;
import com.belnotec.adversdk.strategy.impl.core.AlnoLixDataManager;
import com.belnotec.adversdk.strategy.impl.utils.TaskExecutor;
import app.abtest.RequestCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Actual implementation of ad strategy service.
 */
class DefaultAlnoLixService extends AlnoLixService {

    /**
     * Created eagerly when the class loads; AlnoLixService.getInstance and AlnoLixServiceImpl both
     * read this field.
     */
    static AlnoLixService INSTANCE = new DefaultAlnoLixService();

    private DefaultAlnoLixService() {
    }

    @Override
    public void init(@NonNull Context context, @NonNull AlnoLixConfig config) {
        // The context holder is set up while holding the ConnectivityReceiverRegistrar class lock,
        // and it finishes before the registration task is queued below.
        synchronized (ConnectivityReceiverRegistrar.class) {
            AdContextHolder.getInstance().init(context);
        }
        // The config is stored before the data manager's asynchronous setup is started.
        PelreToManager.getInstance().setConfig(config);
        AlnoLixDataManager.getInstance().initAsync();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ConnectivityReceiverRegistrar.registerConnectivityReceiver();
            }
        });
    }

    /**
     * The business code is put into the parameters even when it is null.
     */
    @Override
    public void requestConfig(AlnoLixRequest request, RequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("business_code", request.getBusinessCode());
        // ad_codes is sent only when an array is present: ["a","b","c"] becomes "a,b,c", an empty
        // array becomes "", and a null element is appended as the text "null".
        if(request.getAdCodes() != null) {
            List<String> temp = Arrays.asList(request.getAdCodes());
            String adCodes = "";
            if (temp != null && !temp.isEmpty()) {
                int size = temp.size();
                StringBuilder buffer = new StringBuilder();
                if (size > 0) {
                    buffer.append(temp.get(0));
                    for (int i = 1; i < size; i++) {
                        buffer.append(",").append(temp.get(i));
                    }
                }

                adCodes = buffer.toString();
            }
            params.put("ad_codes", adCodes);
        }
        AlnoLixDataManager.getInstance().requestData(params, callback);
    }
}
