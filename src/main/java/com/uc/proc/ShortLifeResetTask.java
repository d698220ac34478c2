/*
 * Delayed task that clears a HealthInfo's short-life count after a process stays up; handleEvent
 * posts it on event 34 and removes it on event 35.
 */
package com.uc.proc;

public final class ShortLifeResetTask implements Runnable {
	public final HealthInfo healthInfo;

	public ShortLifeResetTask(HealthInfo healthInfo) {
		this.healthInfo = healthInfo;
	}

	@Override
	public final void run() {
		HealthInfo info = healthInfo;
		// Takes the same lock as ServiceMonitor.handleEvent so the reset cannot interleave with
		// event handling.
		synchronized (ServiceMonitor.class) {
			ProcLog.warn(
        			HealthInfo.TAG,
        			".\n. Reset short life count\n.");

			info.shortLifeCount = 0;
			info.saveCount(0, "sgc");
			// index 为 0 时提交配置
			if (info.config.index == 0) {
				ServiceConfig.commit();
			}
		}
	}
}
