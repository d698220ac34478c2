/*
 * Installs PikachuKit with a developer-option kit and fixed init parameters, but only after a
 * network check reports an intranet, and then shows it on request. Show and open messages both
 * lead to showPikachu, which starts init if needed and runs its own check. Install and show meet
 * under a lock on this controller, where mPendingShow carries a show request that arrives before
 * install has finished.
 */
package com.alrivik.feature.pikachu;

import android.os.Message;

import androidx.annotation.Nullable;

import com.uc.utest.pikachukit.PikachuKit;
import com.uc.utest.pikachukit.kit.IKit;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import app.welsatix.DeveloperOptionKit;
import app.net.intranet.IntranetDetector;
import message.MessageIds;

public class PiKaChuController extends BaseController {
    private static String TAG = "PiKaChuController";
    /**
     * Set to true after install, inside the lock, but read outside the lock in onMessage and
     * showPikachu.
     */
    public Boolean isInitPikachu=false;
    /**
     * Set when a show check passes before install has finished; the install callback clears it and
     * posts the show.
     */
    private boolean mPendingShow = false;
    public PiKaChuController(){}
    public void initPiKaChu(){
        // Nothing is installed off the intranet, and every call starts a fresh check.
        IntranetDetector.checkIntranet(new IntranetDetector.ResultCallback() {
            @Override
            public void onResult(boolean isIntranet, @Nullable HttpsURLConnection conn) {
                if (!isIntranet) {
                    return;
                }

                synchronized (PiKaChuController.this) {
                    // Under the lock, an init check that finishes later sees the flag and returns
                    // without installing again.
                    if (isInitPikachu) {
                        return;
                    }
                    ArrayList<IKit> list = new ArrayList<>();
                    list.add( new DeveloperOptionKit());
                    PikachuKit.setInitParamms("k3_project", "quark_android");
                    PikachuKit.setInitParamms("browserVersion", "10.0.0.141");
                    PikachuKit.setInitParamms("browser_product_phase", "release");
                    PikachuKit.setInitParamms("region", "\u4e2d\u6587\u7248");
                    PikachuKit.setInitParamms("buildseq", "251107112314");
                    // Every parameter is a constant except pf, which is read from
                    // ScreenMetrics.DEFAULT_VALUE.
                    PikachuKit.setInitParamms("pf", ScreenMetrics.DEFAULT_VALUE.getPfid());
                    PikachuKit.setInitParamms("isPeckerCheckUid", "1");
                    PikachuKit.setInitParamms("isShowInnerFeature", "0");
                    PikachuKit.setInitParamms("isShowSwitch", "0");
                    PikachuKit.setInitParamms("isPeckerNeedUserContact", "1");
                    PikachuKit.install(PikachuKit.getApplication(), list);
                    isInitPikachu = true;
                    // A show that arrived before install finished is posted here once and then
                    // cleared.
                    if (mPendingShow) {
                        mPendingShow = false;
                        postShow();
                    }
                }
            }
        });
    }
    @Override
    public void onMessage(int msgId, Message msg) {
        if(msgId==MessageIds.MSG_SHOW_PIKACHU||msgId==MessageIds.MSG_OPEN_PIKACHU) {
            if(!isInitPikachu){
                // showPikachu also calls initPiKaChu when not yet initialised, so this message
                // path can start two init checks at once; only the first to finish installs.
                initPiKaChu();
            }
            showPikachu();
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {

    }
    public void showPikachu(){
        if(!isInitPikachu){
            initPiKaChu();
        }
        // A second intranet check runs independently of initialisation; if install has not
        // finished yet, show is deferred until it has.
        IntranetDetector.checkIntranet(new IntranetDetector.ResultCallback() {
            @Override
            public void onResult(boolean isIntranet, @Nullable HttpsURLConnection conn) {
                if (!isIntranet) {
                    return;
                }
                synchronized (PiKaChuController.this) {
                    // The flag is checked and set under the same lock as install, so a request
                    // cannot slip between the check and the install.
                    if (!isInitPikachu) {
                        mPendingShow = true;
                        return;
                    }
                }
                // Runs outside the lock, once install has been seen to be done.
                postShow();
            }
        });

    }

    private void postShow() {
        // The show runs 500 ms later, and each call queues its own run, so two requests call show
        // twice.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                PikachuKit.show();
            }
        }, 500L);
    }
}
