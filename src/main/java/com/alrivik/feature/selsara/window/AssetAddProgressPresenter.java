/*
 * Polls a remote task on a background Timer and publishes each reply into LiveData supplied by its
 * owner. A reply whose success field is set ends polling. onDestroy stops the timer for good.
 */
package com.alrivik.feature.selsara.window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.handler.AssetTaskInfoApi;
import com.bririlin.scank.feature.asset.model.TaskInfoData;
import com.bririlin.scank.request.RequestCallBack;
import com.bririlin.scank.request.Response;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.Timer;
import java.util.TimerTask;

public class AssetAddProgressPresenter extends CyleRioWindow2 {

    private final MutableLiveData<TaskInfoData> taskInfoLiveData;
    /**
     * A Timer runs its tasks on a thread of its own; once cancelled, it accepts no new schedule.
     */
    private final Timer timer = new Timer("AssetAddProgress");
    private TimerTask timerTask = null;

    public AssetAddProgressPresenter(@NonNull WindowManager2 windowManager2, MutableLiveData<TaskInfoData> taskInfoLiveData) {
        super(windowManager2);
        this.taskInfoLiveData = taskInfoLiveData;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer.cancel();
        timer.cancel();
        timer.purge();
    }

    public MutableLiveData<TaskInfoData> getTaskInfoLiveData() {
        return taskInfoLiveData;
    }

    /**
     * 开始轮询
     *
     * @param taskId 任务id
     * @param fid 文件id
     * @param product 产品
     */
    public void startPolling(String taskId, String fid, String product) {
        // Only one task is ever scheduled. The field is not cleared when polling ends, so later
        // calls return here.
        if (timerTask != null) {
            return;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 发起请求
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("product", product);
                jsonParams.put("taskId", taskId);
                jsonParams.put("fid", fid);
                AssetTaskInfoApi.requestTaskInfo(jsonParams, new RequestCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // Replies arrive as Response objects; a null reply or one without data is
                        // dropped, and polling goes on.
                        Response<TaskInfoData> response = (Response<TaskInfoData>) result;
                        if (response != null && response.getData() != null) {
                            if (response.getData().getSuccess() != null) {
                                // success字段有值，说明任务已成功或失败，停止轮询
                                cancelTask();
                            }
                            // postValue may be called from any thread. The reply that ends polling
                            // is still published, after cancelTask.
                            taskInfoLiveData.postValue(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(int code, @Nullable String message) {

                    }
                });
            }
        };
        // 200ms 延迟 300ms执行一次
        timer.schedule(timerTask, 200, 300);
    }

    private void cancelTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer.cancel();
    }


}
