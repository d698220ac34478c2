/*
 * Receives process messages from native code and keeps each ProcessEntry, its HealthInfo counters,
 * its Watchdog and outside listeners in step. Every entry gets one ServiceMonitor, registered in
 * the static sInstances set. onMessage decodes a message by msgId and mostly turns it into events
 * through logEventWithDetails, which runs handleEvent under the ServiceMonitor class lock that
 * ShortLifeResetTask also takes. handleEvent logs the event, updates the health counters and
 * commits them for index 0, feeds ProcessStats, starts or stops the watchdog, and on terminal
 * events calls native code or stops the child connection. Lifecycle callbacks go through
 * sCallbackHolder and are queued until setCallbackListener supplies a listener.
 */
package com.uc.proc;

import android.os.Handler;
import android.text.TextUtils;

import com.uc.base.process_launcher.ChildConnection;
import com.uc.base.process_launcher.PendingReply;
import com.uc.base.process_launcher.ProcessLauncherHandle;
import com.uc.base.process_launcher.StopConnectionTask;
import com.uc.sdk_glue.extension.AjaxPvReporter;
import com.uc.sdk_glue.extension.MultiProcessStatusAdapter;
import com.uc.sdk_glue.extension.ProcEventHandler;
import com.uc.webview.J.N;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.CrashSDK;
import org.chromium.base.annotations.CalledByNativeUnchecked;
import org.chromium.base.global_settings.GlobalSettingsImpl;

/**
 * 服务管理器，负责接收子进程通知，管理进程生命周期
 *
 */
public class ServiceMonitor implements ProcLogConfig {

    /** 默认运行状态 */
    public static final int DEFAULT_STATE = 0;

    /** 服务启动或服务运行状态，当前运行状态 */
    static int sCurrentState = DEFAULT_STATE;
    private final ProcessStats procStats;
    private final ProcessEntry procConfig;
    private final String tag;
    /**
     * Dereferenced on terminal events before preSetupDone is set and by message 12, so
     * setProcessLauncher must have run before those paths are reached.
     */
    private ProcessLauncherHandle processLauncher;

    /**
     * Guarded by synchronizing on the holder itself, in both the callback paths and
     * setCallbackListener.
     */
    private static final PendingCallbackHolder sCallbackHolder = new PendingCallbackHolder();
    /** 进程回调接口 */
    private static volatile ProcEventListener sListener;

    /**
     * Previous event code, kept only so that each log line shows the transition from it.
     */
    int lastEvent = 0;
    /** 看门狗 */
    private final Watchdog healthInfo;
    /**
     * Every constructed monitor is added here so that message 0 can reach all watchdogs.
     */
    private static final HashSet sInstances = new HashSet();

    @CalledByNativeUnchecked
    private static boolean onMessage(ProcMsg msg) {
    	boolean result = false;

    	ProcessEntry procInfo = ServiceConfig.getEntry(msg.procId);
    	// Message 7 skips describe() and logs its own detailed line instead.
    	if (msg.msgId != 7) {
            msg.describe();
    	}
        switch (msg.msgId) {
            case 0: {
                // 运行状态切换时启停看门狗
                int paused = msg.arg2;
                int fg = sCurrentState;
                // An unchanged state returns at once; otherwise the new state is stored even when
                // no watchdog is touched, e.g. going from 0 to 2.
                if (paused == fg) {
                    break;
                }

                boolean foreground = fg == 1;
                boolean newState = paused == 1;
                sCurrentState = paused;

                // Watchdogs change only when the state crosses into or out of 1, and only when
                // defaultProcType is -2; entries without a process name are skipped.
                if (foreground != newState && ProcConstants.defaultProcType == -2) {
                    Iterator iterator = sInstances.iterator();
                    while (iterator.hasNext()) {
                        ServiceMonitor serviceMonitor = (ServiceMonitor)iterator.next();
                        if (!serviceMonitor.procConfig.hasProcessName()) {
                            continue;
                        }

                        Watchdog watchdog = serviceMonitor.healthInfo;
                        if (newState) {
                            watchdog.serviceConnected(watchdog.watchdogType);
                        } else {
                            watchdog.stop();
                        }
                    }
                }
                break;
            }
            case 1: {
                // Dispatch is handed to the entry's group handler instead of running on the
                // calling thread.
                ProcMsgDispatchTask task = new ProcMsgDispatchTask(msg, procInfo);
                Handler thisHandler = procInfo.group.getHandler();
                thisHandler.post(task);
                break;
            }
            case 3:
            case 4: {
                setProcState(procInfo, msg.arg2);
                break;
            }
            case 5: {
                // Only the first main-process entry writes the current time into setting 232;
                // event 39 then may clear launchShortCount and stops the watchdog.
                if (procInfo.isMainProcess() && procInfo.index == 0) {
                	GlobalSettingsImpl.setSetting(232, Long.toString(System.currentTimeMillis()));
                }
                procInfo.monitor.logEventWithDetails(39, null, null, null);
                break;
            }
	        case 6:
	            // realMode -1 is set before event 36, which stops the watchdog and clears its
	            // type.
	            procInfo.setRealMode(-1);
	            procInfo.monitor.logEventWithDetails(36, null, null, null);
	            break;
            case 7: {

                final boolean crashed = msg.arg2 == 1;
                final int assistRet = msg.arg3;
                final String bids = msg.bids;

                ProcessEntry info = procInfo;
                boolean foreground = ApplicationStatus.hasVisibleActivities();
                ProcLog.warn(
            		info.logTag,
                    "onProcGone - crashed: %b, crashCount: %d, app foreground: %b",
                    crashed,
                    assistRet,
                    foreground
                );
                info.setRealMode(-1);
                // launchCount counts exits while an activity is visible and sandboxLevel counts
                // the others; both are sent to CrashSDK.a under keys ending in fcc and bcc.
                if (foreground) {
                	// 前台退出次数
                    info.launchCount++;
                } else {
                    // 后台退出次数
                	info.sandboxLevel++;
                }
                
                String[] keys = new String[] {"fcc", "bcc"};
                String[] values = new String[] { String.valueOf(info.launchCount), String.valueOf(info.sandboxLevel)};
                for (int n = 0; n < keys.length; n++) {
                	Locale.getDefault();
                    String key = "wk_u4_core_" + ProcTypeNames.getProcTypeName(info.procType) + "_mode_" + keys[n];
                    CrashSDK.a(key, values[n]);
				}

                // This logs event 35, which updates shortLifeCount from the measured lifetime, so
                // the result computed below already includes this exit.
                info.monitor.recordProcessState(bids, foreground, crashed);

                // 监听者未设置时先缓存回调
                PendingCallbackHolder holder = sCallbackHolder;
                int pid = procInfo.procType;
                // Checked under the holder lock so that a listener set concurrently either
                // receives this call or replays it from the queue, never neither.
                synchronized (holder) {
                	ProcLifecycleListener listener = holder.listener;
                	if (listener == null) {
                		PendingProcGoneTask task = new PendingProcGoneTask(holder, pid, crashed, assistRet);
                		if (holder.pending == null) {
                			holder.pending = new Vector<Runnable>();
                		}
                		holder.pending.add(task);
                	} else {
                		((MultiProcessStatusAdapter) listener).notifyProcessGone(pid, assistRet, crashed);
                	}
				}
                // 短生命周期退出次数达到上限
                ProcLog.info(
                    info.logTag,
                    "onProcGone, shortLifeCount: %d, meetShortLifeCondition: %b, %s",
                    info.connector.shortLifeCount,
                    info.connector.shortLifeCount >= HealthInfo.MAX_SHORT_LIFE_PROC_COUNT,
                    info);
                // True once this exit brings the short-life count to at least 5.
                result = info.connector.shortLifeCount >= HealthInfo.MAX_SHORT_LIFE_PROC_COUNT;
                break;
            }
            case 8: {
                // arg2 is passed through directly as the event code.
                procInfo.monitor.logEventWithDetails(msg.arg2, null, null, null);
                break;
            }
            case 10: {
                procInfo.bound = true;
                int faultCode = msg.arg2;
                ProcLog.warn(procInfo.logTag, "setErrorCode(%s)", FallbackReasons.getReasonText(faultCode));

                procInfo.modeReason = faultCode;
                Locale.getDefault();
                String errorReasonKey = "wk_u4_core_" + ProcTypeNames.getProcTypeName(procInfo.procType) + "_mode_why";
                // A zero fault code reports the entry's defaultMode instead.
                int faultReason = procInfo.modeReason != 0? procInfo.modeReason : procInfo.defaultMode;
                CrashSDK.a(errorReasonKey, String.valueOf(faultReason));
                break;
            }
            case 11: {
            	procInfo.monitor.logEventWithDetails(53, null, null, null);
            	break;
            }
            case 12: {
            	// 结束 u4 进程
	            ProcessLauncherHandle launcher = procInfo.monitor.processLauncher;
	            ChildConnection connection = launcher.connection;
	            // The stopped flag is rechecked on the launcher thread; off it, StopConnectionTask
	            // is posted. On it, the connection is unbound and any pending reply is completed
	            // with null and cleared.
	            if (connection.stopped) return result;
	            if (!connection.isOnLauncherThread()) {
	                connection.launcherHandler.post(new StopConnectionTask(connection));
	            } else {
	                if (connection.stopped) {
	                    return result;
	                }
	                connection.stopped = true;
	                connection.unbind();
	                PendingReply reply = connection.pendingReply;
	                if (reply != null) {
	                    reply.callback.onResult(null);
	                    connection.pendingReply = null;
	                }
                }
                break;
            }
            case 14: {
            	// Stores false under the skmap key that SkmapFlagInit reads on a later start when
            	// the OS version is unchanged.
            	org.chromium.base.p_2.a("u4sdk_svc", "skmap", Boolean.toString(false));
            	break;
            }
            default:
            	break;
        }
        return result;
    }

	@CalledByNativeUnchecked
    private static void onProcessLibCrashed(String dump) {
		ProcEventListener listener = sListener;
		// The dump goes to AjaxPvReporter only while a lib listener is registered; the listener
		// itself is not called.
		if (listener != null) {
			AjaxPvReporter.onDisableProcess(dump);
    	}
	}

    // called from native code
    @CalledByNativeUnchecked
    private static void onXHRDataReceived(int pid, int size) {
        ProcEventListener listener = sListener;
        if (listener != null) {
        	((ProcEventHandler) listener).countXhr(pid, size);
        }
    }

    ServiceMonitor(ProcessEntry config) {
        tag = config.qualifyName("Monitor");
        procConfig = config;
        healthInfo = new Watchdog(config);
        procStats = new ProcessStats(config);
        sInstances.add(this);
    }
    
    public final void logEvent(int code) {
        logEventWithDetails(code, null, null, null);
    }
    
    /**
     * An empty tag falls back to the monitor's qualified tag.
     */
    public final void logEventWithDetails(int code, String tag, String detail, Throwable throwable) {
    	String effectiveDetail;
        String effectiveTag = TextUtils.isEmpty(tag)? this.tag : tag;
        
        // Entries without a process name only feed ProcessStats and skip logging, counters,
        // watchdog and terminal handling.
        if (!procConfig.hasProcessName()) {
            procStats.onEvent(code);
            return;
        }

        if (TextUtils.isEmpty(detail) && throwable != null) {
        	effectiveDetail = "";
        } else {
        	effectiveDetail = detail;
        }

        // The class-wide lock serializes events of all monitors with ShortLifeResetTask, so
        // counter updates and commits do not interleave.
        synchronized (ServiceMonitor.class) {
            handleEvent(code, effectiveTag, effectiveDetail, throwable);
        }
    }

	/**
	 * 记录进程退出时的状态
	 */
    final void recordProcessState(String bids, boolean foreground, boolean crashed) {

		// Event 35 runs first, so the lifetime and short-life count are measured before the stats
		// below change.
		logEventWithDetails(35, null, null, null);

		procStats.lastMode = foreground? 1 : 0;
		procStats.lastState = crashed? 1 : 0;
		procStats.bidList = bids;

		if (foreground) {
			procStats.bindTime = 0;
		} else {
			// 获取上次进入后台的时间
			long lastActive = ApplicationStatus.getLastBackgroundTime();
			// bindTime runs from the later of the request time and the last background time;
			// requestTime 5000, background 3000 and now 9000 give 4000.
			if (procStats.requestTime > lastActive) {
				procStats.bindTime = System.currentTimeMillis() - procStats.requestTime;
			} else {
				procStats.bindTime = System.currentTimeMillis() - lastActive;
			}
			++procStats.foregroundCount;
		}
    }

    public final void logError(String detail, Throwable throwable) {
        logEventWithDetails(15, null, detail, throwable);
    }
    
    /**
     * Runs only under the ServiceMonitor class lock taken in logEventWithDetails.
     */
    private void handleEvent(int code, String tag, String detail, Throwable throwable) {
        int lastEvent = this.lastEvent;
        this.lastEvent = code;
        String text;
        // Detail is appended on a new line only without a throwable; event 3 without detail gets a
        // retry suffix.
        if (throwable != null || detail == null) {
            switch (code) {
                case 3: {
                    text = " - retry 0";
                    break;
                }
                default: {
                    text = "";
                    break;
                }
            }
        } else {
            text = "\n  " + detail;
        }

        // 4 and 6 are Android's Log.INFO and Log.ERROR levels.
        int level = 4;
        if (throwable != null) {
            level = 6;
        }

        String fullTag = tag + ".event";
        // The message reads current event name, then previous event name, then the text.
        Object[] args = new Object[] { ProcEvent.getEventName(code), ProcEvent.getEventName(lastEvent), text, throwable };
        if (!ProcLog.isLoggable(level)) {
            ProcLog.logWithLevel(
                level, fullTag,
                ProcessUtils2.formatMessage("%s <- %s%s", args), ProcessUtils2.extractThrowable(args), false);
        }

        switch (code) {
            case 3: {
            	// Only the first main-process entry writes the time into setting 231.
            	if (procConfig.isMainProcess() && procConfig.index == 0) {
            		GlobalSettingsImpl.setSetting(231, Long.toString(System.currentTimeMillis()));
            	}
            	break;
            }
            case 54: {
            	// Events 54 and 55 toggle preSetupDone, which chooses between the native call and
            	// stopping the connection on terminal events.
            	procConfig.preSetupDone = true;
                break;
            }
            case 55: {
            	procConfig.preSetupDone = false;
            	break;
            }
        }

        // 更新健康计数器
        HealthInfo health = procConfig.connector;
        // Cases that leave the counters alone clear this so that no commit follows.
        boolean countersChanged = true;
        switch (code) {
            case 3: {
                health.backgroundCrashCount++;
                // A start attempt counts as a crash until event 6 or 7 says otherwise, and it
                // restarts the lifetime clock.
                health.lastStartTime = System.currentTimeMillis();
                health.saveCount(health.backgroundCrashCount, "btc");
                break;
            }
            case 6: {
                // Moves one count from crash to fail: btc 1 and bfc 0 become btc 0 and bfc 1.
                int crashCount = --health.backgroundCrashCount;
                health.backgroundFailCount++;
                health.saveCount(crashCount, "btc");
                health.saveCount(health.backgroundFailCount, "bfc");
                break;
            }
            case 7: {
                health.backgroundCrashCount = 0;
                health.backgroundFailCount = 0;
                health.saveCount(0, "btc");
                health.saveCount(health.backgroundFailCount, "bfc");
                break;
            }
            case 23: {
                health.saveCount(++health.launchShortCount, "lsc");
                health.lastStartTime = System.currentTimeMillis();
                break;
            }
            case 25: {
                // Only the lifetime clock restarts here; nothing persisted changes.
                health.lastStartTime = System.currentTimeMillis();
                countersChanged = false;
                break;
            }
            case 34: {
                ProcessEntry entry = health.config;
                boolean active = entry.isIsolated() ? entry.realMode == 2 : ModeChecks.isMultiProcess(entry.realMode);
                // A reset is scheduled only in the active mode and at four or more short lives;
                // reposting replaces any pending task, so the count clears 10 s after the last
                // event 34 unless event 35 cancels it.
                if (!active || health.shortLifeCount < 4) {
                    countersChanged = false;
                    break;
                }
                // 稳定运行一段时间后清零短生命周期计数
                Handler handler = entry.group.getHandler();
                if (handler != null) {
                    ShortLifeResetTask task = health.resetTask;
                    if (task != null) {
                        handler.removeCallbacks(task);
                    } else {
                        health.resetTask = new ShortLifeResetTask(health);
                    }
                    handler.postDelayed(health.resetTask, HealthInfo.PROC_SHORT_LIFE_TIME);
                }
                break;
            }
            case 35: {
                int lifeTime = (int) (System.currentTimeMillis() - health.lastStartTime);
                // A life longer than 10 s restarts the count at zero; the count is saved only once
                // it reaches the limit of 5.
                if (lifeTime > HealthInfo.PROC_SHORT_LIFE_TIME) {
                    health.shortLifeCount = 0;
                } else {
                    health.shortLifeCount++;
                }
                int shortLifeCount = health.shortLifeCount;
                if (shortLifeCount >= HealthInfo.MAX_SHORT_LIFE_PROC_COUNT) {
                    health.saveCount(shortLifeCount, "sgc");
                }
                // Example: lifeTime 3723456 ms gives 3723 s and is shown as 1:02:03_456.
                int totalSeconds = lifeTime / 1000;
                int seconds = totalSeconds % 60;
                int minutes = totalSeconds / 60 % 60;
                int hours = totalSeconds / 3600;
                ProcLog.warn(HealthInfo.TAG,
                        ".\n. life time: %s, meetShortLifeCondition: %b, short life count: %d\n.",
                        String.format(Locale.getDefault(), "%d:%02d:%02d_%03d", hours, minutes, seconds, lifeTime % 1000),
                        health.shortLifeCount >= HealthInfo.MAX_SHORT_LIFE_PROC_COUNT,
                        health.shortLifeCount);
                // An exit cancels a pending reset, so a short-lived process cannot have its count
                // cleared afterwards.
                Handler handler = health.config.group.getHandler();
                if (handler != null) {
                    ShortLifeResetTask task = health.resetTask;
                    if (task != null) {
                        handler.removeCallbacks(task);
                        health.resetTask = null;
                    }
                }
                break;
            }
            case 39: {
                ProcessEntry entry = health.config;
                // This checks the configured mode, unlike event 34, which checks realMode.
                boolean active = entry.isIsolated() ? entry.mode == 2 : ModeChecks.isMultiProcess(entry.mode);
                if (!active) {
                    countersChanged = false;
                    break;
                }
                health.launchShortCount = 0;
                health.saveCount(0, "lsc");
                break;
            }
            default:
                countersChanged = false;
                break;
        }
        // Only the index-0 entry commits the config, here and in ShortLifeResetTask.
        if (countersChanged && health.config.index == 0) {
            ServiceConfig.commit();
        }

        procStats.onEvent(code);

        Watchdog watchdog = healthInfo;
        synchronized (watchdog) {
            // Events 7, 8 and 39 raise exitCount; event 7 also stops the watchdog below.
            if (code == 7 || code == 8) {
                watchdog.exitCount.incrementAndGet();
            }
            switch (code) {
                case 2:
                    watchdog.connection.attachedToWebView = true;
                    // Events 2, 3 and 23 start the watchdog with its current type, 5 and 42
                    // respectively; events 31 and 39 and the listed exit codes stop it.
                    watchdog.serviceConnected(watchdog.watchdogType);
                    break;
                case 3:
                    watchdog.serviceConnected(5);
                    break;
                case 23:
                    watchdog.serviceConnected(42);
                    break;
                case 31:
                    watchdog.connection.attachedToWebView = false;
                    watchdog.stop();
                    break;
                case 39:
                    watchdog.exitCount.incrementAndGet();
                    watchdog.stop();
                    watchdog.watchdogType = -1;
                    break;
                case 6:
                case 7:
                case 20:
                case 21:
                case 32:
                case 35:
                case 36:
                case 38:
                    watchdog.stop();
                    watchdog.watchdogType = -1;
                    break;
                default:
                    break;
            }
        }

        if (ProcEvent.isTerminalEvent(code)) {
            // Terminal codes are shifted by 100, so event 35 is sent as 135.
            int eventCode = 100 + code;
        	if (procConfig.preSetupDone) {
    			int processId = procConfig.processId;
				try {
					N.MvUmNeSC(processId, eventCode);
				} catch (UnsatisfiedLinkError ignored) {
					// 失败时再调用一次
					N.MvUmNeSC(processId, eventCode);
				}
        	} else {
	            ChildConnection connection = processLauncher.connection;
	            // Same stop sequence as message 12: it returns if already stopped, and off the
	            // launcher thread it posts StopConnectionTask.
	            if (connection.stopped) return;
	            if (!connection.isOnLauncherThread()) {
	                connection.launcherHandler.post(new StopConnectionTask(connection));
	            } else {
	                if (connection.stopped) {
	                    return;
	                }
	                connection.stopped = true;
	                connection.unbind();
	                PendingReply reply = connection.pendingReply;
	                if (reply != null) {
	                    reply.callback.onResult(null);
	                    connection.pendingReply = null;
	                }
	            }
        	}
        }
    }
    
    private static void setProcState(ProcessEntry config, int state) {
    	// An isolated entry whose mode is 0 cannot report state 1; it is lowered to 0 before
    	// realMode is set and listeners are told.
    	if (config.isIsolated() && state == 1 && config.mode == 0) {
    		state = 0;
    	}
    	config.setRealMode(state);
        // Event 34 may schedule the delayed short-life reset in handleEvent.
        config.monitor.logEventWithDetails(34, null, null, null);
        
        PendingCallbackHolder holder = sCallbackHolder;
        int pid = config.procType;
        synchronized (holder) {
        	ProcLifecycleListener listener = holder.listener;
        	if (listener == null) {
        		PendingProcEventTask task = new PendingProcEventTask(holder, pid, state);
        		if (holder.pending == null) {
        			holder.pending = new Vector<Runnable>();
        		}
        		holder.pending.add(task);
        	} else {
        		((MultiProcessStatusAdapter) listener).notifyProcessReady(pid, state);
        	}
		}
    }

    public final void setProcessLauncher(ProcessLauncherHandle processLauncher) {
        this.processLauncher = processLauncher;
    }
    
    /**
     * Queued tasks run in order under the lock after the listener is stored, so they reach the new
     * listener; passing null makes them do nothing, and the queue is dropped either way.
     */
    public static void setCallbackListener(MultiProcessStatusAdapter listener) {
    	PendingCallbackHolder holder = sCallbackHolder;
    	synchronized (holder) {
	    	holder.listener = listener;
	    	Vector pending = holder.pending;
	    	if (pending != null) {
				Iterator iterator = pending.iterator();
				while (iterator.hasNext()) {
					Runnable runnable = (Runnable)iterator.next();
					runnable.run();
				}
				holder.pending = null;
			}
		}
    }
    
    public static void setLibListener(ProcEventHandler listener) {
    	// sListener is volatile, so native callbacks on other threads see the latest value without
    	// locking.
    	sListener = listener;
    }
}
