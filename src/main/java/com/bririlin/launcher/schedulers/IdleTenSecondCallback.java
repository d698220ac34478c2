/*
 * Handles completion of the ten-second idle stage. It logs the event, reports the ticket through
 * TaskCompletion, then notifies the IdleTaskHandler it was given at construction.
 */
package com.bririlin.launcher.schedulers;

import android.util.Log;

import com.taobao.android.job.core.task.TaskHandler;

import completion.TaskCompletion;
import listener.OnCompleteListener;

class IdleTenSecondCallback implements OnCompleteListener<Integer, Void> {

    final IdleTaskHandler handler;
    IdleTenSecondCallback(IdleTaskHandler idleTaskHandler){
        this.handler = idleTaskHandler;
    }

    @Override
    public void onComplete(io.TaskTicket<Integer, Void> ticket, TaskHandler handler) {
        Log.e("Sche-LifeCycle","onIdled10s-onComplete");

        TaskCompletion.report(ticket,handler);
        // this.handler is required here because the parameter named handler shadows the field; the
        // parameter is the library's TaskHandler, while the field is the IdleTaskHandler. The
        // notify runs only after the report.
        IdleTaskHandler.onIdled10sComplete(this.handler);
    }
}
