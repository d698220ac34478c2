/*
 * Process-wide holder for the LLVOStatistic sink, kept in an eagerly built singleton. When a local
 * sink is set and the media service is connected, a binder callback is registered with the
 * service. Events raised in the service then arrive here, are posted to the main thread, get
 * device and app fields merged in, and go to the sink.
 */
package com.renvino.media.stat;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.renvino.media.LLVOInternal;
import com.renvino.media.service.IStatistic;

import java.util.HashMap;
import java.util.Map;

public class TechnologyStatHelper {
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());
    private LLVOStatistic mLLVOIStatistic;
    private static TechnologyStatHelper helper = new TechnologyStatHelper();

    public static TechnologyStatHelper getInstance() {
        return helper;
    }

    private TechnologyStatHelper() {

    }

    private void uploadStatistic(final HashMap<String, String> rawStatisticStr) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The sink is read again when the task runs, so an event posted before the sink is
                // set to null is dropped.
                if (getInstance().getLLVOIStatistic() != null &&
                        rawStatisticStr != null) {
                    // putAll overwrites incoming keys of the same name with the device and app
                    // values.
                    rawStatisticStr.putAll(LLVOStatHelper.getDeviceInfoStatMap());
                    rawStatisticStr.putAll(LLVOStatHelper.getAppInfoStatMap());
                    //提供协议统计
                    getInstance().getLLVOIStatistic().uploadStatistic(rawStatisticStr);
                }
            }
        });
    }

    public LLVOStatistic getLLVOIStatistic() {
        return mLLVOIStatistic;
    }

    public void setLLVOIStatistic(LLVOStatistic statistic, boolean isRemote) {
        this.mLLVOIStatistic = statistic;
        // Only a local sink with a connected service registers the callback; a RemoteException
        // during registration is ignored and the sink stays set.
        if (!isRemote && LLVOInternal.MediaService != null) {
            try {
                //远程回调
                LLVOInternal.MediaService.setIStatistic(new IStatistic.Stub() {
                    @Override
                    public void uploadStatistic(Map rawStatisticStr)
                            throws RemoteException {
                        TechnologyStatHelper.this.uploadStatistic((HashMap<String, String>) rawStatisticStr);
                    }
                });
            } catch (RemoteException e) {

            }
        }
    }
}
