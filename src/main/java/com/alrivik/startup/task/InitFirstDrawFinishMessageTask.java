/*
 * Startup task run after the first frame is drawn. It sends ten first-draw-finish messages through
 * the EventDispatcher in fixed order, then may start a growth flow. The growth flow goes on only
 * when the startup intent was not already handled, the fatigue helper's mode switch is on, the
 * quota is not reached, and there is either a slide item left to show or a fatigue link. It is
 * then vetoed by limited mode or crash recovery. Otherwise the current scene picks the novel,
 * cartoon or fatigue handler, each of which checks the CMS-selected value before recording the run
 * in shared preferences.
 */
package com.alrivik.startup.task;

import android.text.TextUtils;
import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.airship.model.cms.AirShipFatigueHelper;
import com.alrivik.feature.crashrecovery.CrashRecoveryManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.startup.StartupCallback;

import java.util.ArrayList;
import java.util.Map;

import airship.util.AirShipCmsSelector;

import runtime.AppRuntimeState;

import app.prefs2.SharedPrefs;

import message.EventDispatcher;
import message.MessageIds;

public class InitFirstDrawFinishMessageTask extends StartUpTask {

    public InitFirstDrawFinishMessageTask(int id) {
        super(id, "FirstDrawFinishMessage");
    }

    /**
     * isRun starts false and can only become true inside the mode-switch and quota gates, either
     * through the normal-scene slide check or through a non-empty fatigue link.
     */
    private void executeGrowthBiz() {
        if (!StartupCallback.isIntentHandled()) {
            // 飞线
            boolean isRun = false;
            if (AirShipFatigueHelper.isModeSwitchOn()) {
                if (!AirShipFatigueHelper.isQuotaReached()) {
                    if (!AirShipFatigueHelper.isNormalScene() || AirShipFatigueHelper.isQuotaReached()) {
                        isRun = false;
                    } else {
                        // The key of the last entry in the map's iteration order is compared with
                        // the show count. For example, keys iterated as 1, 3, 5 with a show count
                        // of 3 give 5 > 3, which sets isRun.
                        Map<Integer, ?> urlMap = AirShipFatigueHelper.getSlideItemMap();
                        ArrayList<Map.Entry<Integer, ?>> itemList = new ArrayList<>(urlMap.entrySet());
                        // The size check comes first so an empty map never reaches
                        // itemList.get(-1).
                        if (urlMap.size() != 0 && itemList.get(itemList.size() - 1).getKey() > AirShipFatigueHelper.getShowCount()) {
                            isRun = true;
                        }
                    }
                    // A non-empty fatigue link is enough on its own, even when the slide check
                    // failed or the scene is not normal.
                    if (isRun || !TextUtils.isEmpty(AirShipFatigueHelper.getFatigueLink())) {
                        isRun = true;
                    }
                }
            }
            if (!isRun) {
                return;
            }
            // Limited mode and crash recovery stop the flow even when isRun is true; after that,
            // the first matching scene wins, with novel checked before cartoon and cartoon before
            // normal.
            if (AppRuntimeState.isLimitedMode() || CrashRecoveryManager.getInstance().isRecovering()) {
                return;
            } else if (AirShipFatigueHelper.isNovelScene()) {
                // run小说模式
                runNovelMode();
            } else if (AirShipFatigueHelper.isCartoonScene()) {
                // run看漫画模式
                runCartoonMode();
            } else if (AirShipFatigueHelper.isNormalScene()) {
                // run疲劳度模式
                runFatigueMode();
            }
        }
    }

    private void runCartoonMode() {
        if (isComicsLink(AirShipCmsSelector.getCmsValue())) {
            jumpToNovelPage();
            recordAirShipInfo();
        }
    }

    private void runNovelMode() {
        if (isNovelLink(AirShipCmsSelector.getCmsValue())) {
            jumpToNovelPage();
            recordAirShipInfo();
        }
    }

    /**
     * The run is recorded in both branches; when the CMS value is neither a novel nor a comic
     * link, it becomes the channel of an open-web-window message.
     */
    private void runFatigueMode() {
        if (isNovelLink(AirShipCmsSelector.getCmsValue())
                || isComicsLink(AirShipCmsSelector.getCmsValue())) {
            jumpToNovelPage();
        } else {
            // 设置channel
            WebWindowParams params = new WebWindowParams();
            params.channel = AirShipCmsSelector.getCmsValue();
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
        }
        recordAirShipInfo();
    }

    private boolean isComicsLink(String url) {
        return false;
    }

    private boolean isNovelLink(String url) {
        return false;
    }

    private void jumpToNovelPage() {
    }

    /**
     * Each call overwrites the last-run timestamp and adds one to two stored counters that default
     * to 0, so the first call stores 1 in each.
     */
    private void recordAirShipInfo() {
        // 记录每次飞线时间，存在sp
        SharedPrefs.putLong("C98595B0BB953F60", System.currentTimeMillis());
        // 记录飞线次数
        int total = SharedPrefs.getInt2("ADACD2D28A786F0C", 0);
        SharedPrefs.putInt("ADACD2D28A786F0C", ++total);
        int today = SharedPrefs.getInt2("A21B5399EE37E933", 0);
        SharedPrefs.putInt("A21B5399EE37E933", ++today);

    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        // All ten first-draw messages are sent in this order before executeGrowthBiz is invoked.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FIRST_DRAW_FINISH_1);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FIRST_DRAW_FINISH_2);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FIRST_DRAW_FINISH_3);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FIRST_DRAW_FINISH_4);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FIRST_DRAW_FINISH_5);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FIRST_DRAW_FINISH_6);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FIRST_DRAW_FINISH_7);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FIRST_DRAW_FINISH_8);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FIRST_DRAW_FINISH_9);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FIRST_DRAW_FINISH_10);
        executeGrowthBiz();
        return null;
    }


}
