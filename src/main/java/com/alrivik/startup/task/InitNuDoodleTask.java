/*
 * Startup task that starts a new-user doodle through the manual doodle manager at most once,
 * tracked by a flag in the nu_doodle preferences file. When the CMS switch is on and the flag is
 * unset, it tries straight away with data the model already holds and tries again when freshly
 * fetched data arrives. setNuDoodle goes ahead only when data exists and no manual doodle is
 * cached, and it saves the flag before loading. The data is converted into a ManualDoodleData
 * whose window opens at app start time and lasts the given number of days.
 */
package com.alrivik.startup.task;

import doodle.ManualDoodleManager;

import android.util.Log;
import android.webkit.ValueCallback;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData2;
import com.alrivik.business.promotion.doodle.model.manual.DataInfo;
import com.alrivik.business.promotion.doodle.model.manual.ManualDoodleData;
import com.alrivik.business.promotion.nu.doodle.model.NuDoodleData;
import com.alrivik.business.promotion.nu.doodle.model.NuDoodleModel;

import app.context2.AppContextHolder;

import app.prefs2.SharedPrefs;

import runtime.AppRuntimeState;

public class InitNuDoodleTask extends StartUpTask {

    /**
     * Set to true once setNuDoodle has started a doodle load; nothing in this class sets it back
     * to false.
     */
    public static boolean sNuDoodleRunning = false;

    private static final String TAG = "InitNuDoodle";
    private static final String SHARE_FILENAME = "nu_doodle";
    private static final String KEY_SETTED = "setted";


    public InitNuDoodleTask(int id) {
        super(id, "InitNuDoodle");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        if (!enableNuDoodle()) {
            return null;
        }

        // The first setNuDoodle call uses data the model already holds; the fetch callback calls
        // it again, and the flag check inside setNuDoodle stops a second load if the first one
        // went ahead.
        if (!hasSetNuDoodle()) {
            setNuDoodle();
            NuDoodleModel.getInstance().fetchData(new ValueCallback<NuDoodleData>() {
                @Override
                public void onReceiveValue(NuDoodleData value) {
                    setNuDoodle();
                }
            });
        }
        return null;
    }

    private boolean enableNuDoodle() {
        // The default is "1", so the feature stays on unless CMS supplies some other value.
        return "1".equals(CMSService.getInstance().getParamConfig("cms_nudoodle_enable","1"));
    }

    private boolean hasSetNuDoodle() {
        return SharedPrefs.getBooleanIn(AppContextHolder.getContext(), SHARE_FILENAME, KEY_SETTED, false);
    }

    private void saveHasSetNuDoodle() {
        SharedPrefs.putBooleanIn(AppContextHolder.getContext(), SHARE_FILENAME, KEY_SETTED, true);
    }

    private void setNuDoodle() {
        if (hasSetNuDoodle()) {
            //设置过了就不需要再设置
            return;
        }
        NuDoodleData nuDoodleData = NuDoodleModel.getInstance().getData();
        if (nuDoodleData == null) {
            return;
        }
        AnimDoodleData2 curDoodleData = ManualDoodleManager.getInstance().getCachedData();
        // An existing cached manual doodle takes precedence, and the flag is not saved on this
        // path, so a later start can still try.
        if (curDoodleData != null) {
            return;
        }
        //要设置就先存一下，保证每用户一次触发流程
        saveHasSetNuDoodle();
        ManualDoodleData manualDoodleData = convertNuDoodleDataToManualDoodleData(nuDoodleData);
        // The load callback ignores its result, and sNuDoodleRunning is set as soon as the load is
        // requested.
        ManualDoodleManager.getInstance().loadManualDoodle(manualDoodleData, (s, manualDoodleData1) -> {

        });
        sNuDoodleRunning = true;
    }

    private ManualDoodleData convertNuDoodleDataToManualDoodleData(NuDoodleData nuDoodleData){
        ManualDoodleData manualDoodleData = null;
        try {
            manualDoodleData = new ManualDoodleData();

            manualDoodleData.setFile_url(nuDoodleData.mFileUrl);
            manualDoodleData.setUrl(nuDoodleData.mLinkUrl);

            DataInfo dataInfo = new DataInfo();
            dataInfo.setFill_width(nuDoodleData.mFillWidth);
            dataInfo.setSize_width(nuDoodleData.mWidth);
            dataInfo.setSize_height(nuDoodleData.mHeight);
            dataInfo.setIn_density(nuDoodleData.mInDensity);
            dataInfo.setInset_bottom(nuDoodleData.mInsetBottom);
            dataInfo.setLoop_times(nuDoodleData.mLoopTimes);
            dataInfo.setPlay_times(nuDoodleData.mPlayTimes);
            dataInfo.setTriggr_type(nuDoodleData.mTriggrType);
            dataInfo.setSeries(nuDoodleData.mSeries);
            manualDoodleData.setDataInfo(dataInfo);

            manualDoodleData.setReplace_img("");
            manualDoodleData.setReplace_path("");

            // The start time string is parsed as milliseconds and divided by 1000 to get seconds,
            // so 1700000000123 becomes 1700000000.
            long currStartTime = Long.parseLong(AppRuntimeState.getStartTime());
            currStartTime =currStartTime/1000;

            manualDoodleData.setStart_time(currStartTime);
            // The end time adds mDuration days expressed in seconds; for example, an mDuration of
            // 3 gives start + 3*86400 = start + 259200.
            manualDoodleData.setEnd_time(currStartTime + nuDoodleData.mDuration * 24 * 60 * 60 );
        } catch (Exception e) {

        }

        return manualDoodleData;
    }

}
