/*
 * Startup task that posts work on thread type 0 to fill the real-time statistics service with
 * common parameters. These are a fixed version string and release label, the bid from SoftInfo,
 * the os name, and the device utdid as userid. execute returns as soon as the work is posted, so
 * these parameters are not guaranteed to be set when it returns.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.SoftInfo;
import com.alrivik.perception.base.stat.RealTimeStatService;

/**
 * 新统计：实时统计
 */
public class InitRealTimeStatTask extends StartUpTask {

    public InitRealTimeStatTask(int type) {
        super(type, "RealTimeStat");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                RealTimeStatService realTimeStatService = RealTimeStatService.getInstance();
                realTimeStatService.putCommonParam("ver", "10.0.0.141");
                realTimeStatService.putCommonParam("sver", "release");
                realTimeStatService.putCommonParam("bid", SoftInfo.getBid());
                realTimeStatService.putCommonParam("os", "android");
                realTimeStatService.putCommonParam("userid", UtdidProvider.getUtdid());
            }
        });
        return null;
    }
}
