/*
 * Logs completion of the fifteen-second idle stage under the "Sche-LifeCycle" tag and passes the
 * ticket and handler to TaskCompletion.report. Unlike the ten-second callback, it keeps no
 * IdleTaskHandler and starts no follow-up step.
 */
package com.bririlin.launcher.schedulers;

import android.util.Log;

import com.taobao.android.job.core.task.TaskHandler;

import completion.TaskCompletion;
import listener.OnCompleteListener;

class IdleFifteenSecondCallback implements OnCompleteListener<Integer, Void> {
    IdleFifteenSecondCallback(IdleTaskHandler idleTaskHandler){

    }
    @Override
    public void onComplete(io.TaskTicket<Integer, Void> ticket, TaskHandler handler) {
        Log.e("Sche-LifeCycle","onIdled15s-onComplete");

        TaskCompletion.report(ticket,handler);
    }
}
