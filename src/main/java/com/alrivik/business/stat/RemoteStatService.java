/*
 * Extends the stats service so that its own process is killed right after the parent's a()
 * returns.
 */
package com.alrivik.business.stat;

import android.os.Process;

import com.uc.base.wa.component.WaStatService;

public class RemoteStatService extends WaStatService
{

    @Override
    protected void a()
    {
        super.a();

        Process.killProcess(Process.myPid());
    }
}
