/*
 * Handles a task-list query result for SaveToRewardManager. On a successful, non-empty response,
 * it adds each task with state 0 to the manager's shared task list, reloads the reward ad when the
 * preload strategy is the default, and broadcasts REFRESH_SAVE_TO_REWARD. Every call ends by
 * logging whether that happened and the list size.
 */
package com.alrivik.feature.operations.saveto;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.operations.coral.CoralTask;
import com.alrivik.feature.operations.coral.CoralTaskQueryResponse;

import java.util.Objects;

import message.EventDispatcher;
import message.MessageIds;

class QueryTaskListCallback implements ValueCallback<CoralTaskQueryResponse> {
    final SaveToRewardManager this$0;

    QueryTaskListCallback(SaveToRewardManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onReceiveValue(CoralTaskQueryResponse response) {
        Objects.toString(response);
        boolean saveSuccess = false;
        if (response != null && response.getSuccess() && !response.getTasks().isEmpty()) {
            for (CoralTask task : response.getTasks()) {
                // Tasks in any other state are dropped, and kept tasks are appended rather than
                // replacing the list.
                if (task.getState() == 0) {
                    SaveToRewardManager.getTasks(this$0).add(task);
                }
            }
            if (SaveToRewardManager.isPreloadStrategyDefault(this$0)) {
                SaveToRewardManager.reloadRewardAd(this$0);
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.REFRESH_SAVE_TO_REWARD);
            // Set even when no task had state 0, because it only tracks that the response
            // succeeded and was non-empty.
            saveSuccess = true;
        } else if (response != null) {
            response.getCode();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("queryTaskList ");
        sb.append(saveSuccess);
        sb.append(" taskCount: ");
        // Counts the whole shared list, so tasks added before this response are included.
        sb.append(SaveToRewardManager.getTasks(this$0).size());
        String msg = sb.toString();
        ULog.i("SaveToRewardManager", msg);
    }
}
