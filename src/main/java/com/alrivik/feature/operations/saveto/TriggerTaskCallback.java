/*
 * Handles the reply to triggering the manager's current save-to reward task. On success, state 2
 * counts as rewarded: it may send AUTO_SAVE_AFTER_REWARD and shows the first prize's name as a
 * toast. Any nonzero state removes the current task from the shared list and clears it. It then
 * logs the outcome and either refreshes the entry, when no tasks remain, or reloads the reward ad.
 */
package com.alrivik.feature.operations.saveto;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.operations.coral.CoralTaskTriggerResponse;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

class TriggerTaskCallback implements ValueCallback<CoralTaskTriggerResponse> {
    final SaveToRewardManager this$0;

    TriggerTaskCallback(SaveToRewardManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onReceiveValue(CoralTaskTriggerResponse response) {
        boolean rewardExist = false;
        if (response != null && response.getSuccess()) {
            int state = response.getData().getCurTask().getState();
            if (state == 2) {
                // Only the first prize's reward item name is read, and it becomes the toast text.
                final String amount = response.getData().getPrizes().get(0).getRewardItem().getName();
                // The auto-save message is sent only when the config's autoSave equals "1".
                if (StringUtils2.equalsNullSafe(SaveToRewardManager.getConfig(this$0).autoSave, "1")) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.AUTO_SAVE_AFTER_REWARD);
                }
                // Posted to ThreadManager queue 2 after 300 ms; amount is final so the Runnable
                // can capture it.
                ThreadManager.postDelayed(2, new Runnable() {
                    public void run() {
                        ToastManager.getInstance().showToast(amount, 0);
                    }
                }, 300);
                rewardExist = true;
            }
            // State 2 also ends the task here. State 0 leaves the current task in the list and
            // still set.
            if (state != 0) {
                SaveToRewardManager.getTasks(this$0).remove(SaveToRewardManager.getCurrentTask(this$0));
                SaveToRewardManager.setCurrentTask(this$0, null);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("completeTask success = ");
        sb.append(rewardExist);
        sb.append(" code = ");
        // A null response logs "null" for the code instead of throwing.
        sb.append(response != null ? response.getCode() : null);
        sb.append(" taskCount = ");
        sb.append(SaveToRewardManager.getTasks(this$0).size());
        ULog.d("SaveToRewardManager", sb.toString());
        // Runs for null or failed responses too: an empty list triggers a refresh, otherwise the
        // reward ad is reloaded.
        if (SaveToRewardManager.getTasks(this$0).isEmpty()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.REFRESH_SAVE_TO_REWARD);
        } else {
            SaveToRewardManager.reloadRewardAd(this$0);
        }
    }
}
