/*
 * Every public and package method here reduces to one of three private senders, each of which
 * builds a StatMapBuilder map and passes it to PlatformInnerAPI.statSdk. The event action groups
 * the events: trig, request, download, load or patch. Every map carries the version strings stored
 * by setVersionInfo, the device's total memory and the event id. The helpers in the middle turn
 * error codes, exception messages and durations into event ids, sometimes sending more than one
 * report for a single call.
 */
package app.tinker.stat;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.tinker.upgrade.util.TinkerIdUtil;
import device.MemoryInfo;

/**
 * 升级SDK统计，包括触发、请求、下载、加载、patch等环节的事件上报。
 */
public class TinkerStats {

    public static final int defaultCode = 0;
    private static final String TAG = "Tinker." + TinkerStats.class.getSimpleName();

    /**
     * Both version strings stay empty until setVersionInfo runs; any report sent earlier carries
     * empty child_ver and dv values.
     */
    private static String childVersion = "";
    private static String dexVersion = "";

    /**
     * Both values are sent with every later report, so call this before the first event you want
     * tagged.
     */
    public static void setVersionInfo(String childVersion, String dexVersion) {
        TinkerStats.childVersion = childVersion;
        TinkerStats.dexVersion = dexVersion;
    }

    public static void reportTriggerEvent(int eventId) {
        reportEvent("trig", eventId);
    }

    public static void reportRequestEvent(int eventId) {
        reportEvent("request", eventId);
    }

    //上报download环节的event
    public static void reportDownloadEvent(int eventId) {
        reportEvent("download", eventId);
    }

    /**
     * Unlike the plain variants, this adds an err_code entry next to the event id.
     */
    public static void reportDownloadErrorEvent(int eventId, int errCode) {
        reportErrorEvent("download", eventId, errCode);
    }


    public static void reportRequestErrorEvent(int eventId, int errCode) {
        reportErrorEvent("request", eventId, errCode);
    }

    //上报load相关的event
    public static void reportLoadEvent(int eventId) {
        reportEvent("load", eventId);
    }

    public static void reportPatchEvent(int eventId) {
        reportEvent("patch", eventId);
    }

    static void reportLoadFailure(Throwable throwable, int errorCode) {
        boolean handled = false;
        // Codes -2 and -3 are split by message text, and String.valueOf turns a null message into
        // the text null so contains still runs. Only a matching check failure sets handled.
        // Example: -2 with a message containing checkDexInstall failed sends just 535, while -2
        // with any other message sends 534 and then message event 540. -1 sends 538 and 540, and
        // an unknown code sends only 540.
        switch (errorCode) {
            case -1:
                reportLoadEvent(538);
                break;
            case -2:
                // dex 加载异常，区分校验失败与反射失败
                if (String.valueOf(throwable.getMessage()).contains("checkDexInstall failed")) {
                    reportLoadEvent(535);
                    handled = true;
                    ShareTinkerLog.v(TAG, "tinker dex check fail:" + throwable.getMessage());
                } else {
                    reportLoadEvent(534);
                    ShareTinkerLog.v(TAG, "tinker dex reflect fail:" + throwable.getMessage());
                }
                break;
            case -3:
                // 资源加载异常，区分校验失败与反射失败
                if (String.valueOf(throwable.getMessage()).contains("checkResInstall failed")) {
                    reportLoadEvent(537);
                    handled = true;
                    ShareTinkerLog.v(TAG, "tinker res check fail:" + throwable.getMessage());
                } else {
                    reportLoadEvent(536);
                    ShareTinkerLog.v(TAG, "tinker res reflect fail:" + throwable.getMessage());
                }
                break;
            case -4:
                reportLoadEvent(539);
                break;
            default:
                break;
        }

        if (!handled) {
            reportMessageEvent("load", 540, "Tinker Exception:load tinker occur exception " + TinkerIdUtil.stackTraceOf(throwable));
        }
    }

    static void reportInterpretFailure(int interpretCode, Throwable throwable) {
        // Code 0 gives plain event 532 and code 1 gives only message event 530. Code 2 sends both
        // a plain and a message event under id 531. Other codes send nothing.
        switch (interpretCode) {
            case 0:
                reportLoadEvent(532);
                break;
            case 1:
                reportMessageEvent("load", 530, "Tinker Exception:interpret occur exception " + TinkerIdUtil.stackTraceOf(throwable));
                break;
            case 2:
                reportLoadEvent(531);
                reportMessageEvent("load", 531, "Tinker Exception:interpret occur exception " + TinkerIdUtil.stackTraceOf(throwable));
                break;
            default:
                break;
        }
    }

    static void reportLoadCost(long costTime) {
        // Event 500 is counted before the cost is validated, so even a negative cost is still
        // counted here.
        reportLoadEvent(500);

        if (costTime < 0) {
            ShareTinkerLog.v(TAG, "hp_report report load cost failed, invalid cost");
            return;
        }
        // Buckets are inclusive at their upper bound: 500 goes to 550, 501 to 551, and 1200 falls
        // through to 552; anything above 5000 is 554.
        if (costTime <= 500) {
            reportLoadEvent(550);
        } else if (costTime <= 1000) {
            reportLoadEvent(551);
        } else if (costTime <= 3000) {
            reportLoadEvent(552);
        } else if (costTime <= 5000) {
            reportLoadEvent(553);
        } else {
            reportLoadEvent(554);
        }
    }

    static void reportPatchCheckFailure(int errorCode) {
        // The code is logged first, so unknown codes still leave a trace even though they send no
        // event.
        ShareTinkerLog.v(TAG, "hp_report package check failed, error = %d", errorCode);

        switch (errorCode) {
            case -1:
                reportPatchEvent(421);
                break;
            case -2:
                reportPatchEvent(427);
                break;
            case -3:
                reportPatchEvent(422);
                break;
            case -4:
                reportPatchEvent(423);
                break;
            case -5:
                reportPatchEvent(425);
                break;
            case -6:
                reportPatchEvent(424);
                break;
            case -7:
                reportPatchEvent(426);
                break;
            case -8:
                reportPatchEvent(428);
                break;
            case -9:
                reportPatchEvent(429);
                break;
            default:
                ShareTinkerLog.v(TAG, "unknown error code for patchCheckFail");
                break;
        }
    }

    /**
     * Matched by message substring, so a change to the wording of the thrown message sends the
     * failure to the generic 437 report.
     */
    static void reportPatchDexFailure(Throwable throwable) {
        // The exist check is tested before the format check, so a message containing both texts is
        // reported as 435.
        if (String.valueOf(throwable.getMessage()).contains("checkDexOptExist failed")) {
            reportPatchEvent(435);
        } else if (String.valueOf(throwable.getMessage()).contains("checkDexOptFormat failed")) {
            reportPatchEvent(436);
        } else {
            reportMessageEvent("patch", 437, "Tinker Exception:apply tinker occur exception " + TinkerIdUtil.stackTraceOf(throwable));
        }
    }

    static void reportPatchApplyFailure(Throwable throwable) {
        // Two reports always go out with the same id 439, one plain and one carrying the stack
        // trace.
        reportPatchEvent(439);
        reportMessageEvent("patch", 439, "Tinker Exception:apply tinker occur exception " + TinkerIdUtil.stackTraceOf(throwable));
    }

    static void reportPatchExtractFailure(int fileType) {
        // Only types 1, 3, 5 and 6 have events; other types are only logged.
        switch (fileType) {
            case 1:
                reportPatchEvent(434);
                break;
            case 3:
                reportPatchEvent(431);
                break;
            case 5:
                reportPatchEvent(432);
                break;
            case 6:
                reportPatchEvent(433);
                break;
            default:
                ShareTinkerLog.v(TAG, "unknown fileType for patchExtractFail");
                break;
        }
    }

    static void reportPatchApplyCost(long costTime, boolean success) {
        // The success or failure event is sent before the cost check, so it is counted even when
        // the cost is negative.
        if (success) {
            reportPatchEvent(450);
        } else {
            reportPatchEvent(451);
        }
        ShareTinkerLog.v(TAG, "hp_report report apply cost = %d", costTime);

        if (costTime < 0) {
            ShareTinkerLog.v(TAG, "hp_report report apply cost failed, invalid cost");
            return;
        }

        // Each bucket has a success id and a failure id five apart. Example: 12000 with success
        // sends 450 then 462; 70000 with failure sends 451 then 469.
        if (costTime <= 5000) {
            if (success) {
                reportPatchEvent(460);
            } else {
                reportPatchEvent(465);
            }
        } else if (costTime <= 10000) {
            if (success) {
                reportPatchEvent(461);
            } else {
                reportPatchEvent(466);
            }
        } else if (costTime <= 30000) {
            if (success) {
                reportPatchEvent(462);
            } else {
                reportPatchEvent(467);
            }
        } else if (costTime <= 60000) {
            if (success) {
                reportPatchEvent(463);
            } else {
                reportPatchEvent(468);
            }
        } else {
            if (success) {
                reportPatchEvent(464);
            } else {
                reportPatchEvent(469);
            }
        }
    }

    // 升级高频事件通过这个方法统计， eventId为定义好的事件Id
    private static void reportEvent(String eventAction, int eventId) {
        // A new builder is created on each call, so reports share no map state; total memory is
        // read again for every event.
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("child_ver", childVersion);
        builder.put("dv", dexVersion);
        builder.put("ram", String.valueOf(MemoryInfo.getTotalMemory()));
        builder.put("ev_id", String.valueOf(eventId));
        ShareTinkerLog.v(TAG, "report eventAction=" + eventAction + ", evId=" + eventId);
        PlatformInnerAPI.statSdk("sdk_tinker_upgrade", "", eventAction, true, builder);
    }

    // 带错误码的事件统计
    private static void reportErrorEvent(String eventAction, int eventId, int errCode) {

        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("child_ver", childVersion);
        builder.put("dv", dexVersion);
        builder.put("ram", String.valueOf(MemoryInfo.getTotalMemory()));
        builder.put("ev_id", String.valueOf(eventId));
        // The error code is stored as its decimal string, next to the same fields as a plain
        // event.
        builder.put("err_code", String.valueOf(errCode));
        ShareTinkerLog.v(TAG, "report eventAction=" + eventAction + ", evId=" + eventId + ", errCode=" + errCode);
        PlatformInnerAPI.statSdk("sdk_tinker_upgrade", "", eventAction, true, builder);
    }

    private static void reportMessageEvent(String eventAction, int eventId, String msg) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("child_ver", childVersion);
        builder.put("dv", dexVersion);
        builder.put("ram", String.valueOf(MemoryInfo.getTotalMemory()));
        builder.put("ev_id", String.valueOf(eventId));
        // The message is sent in full, which for the exception reports includes the whole stack
        // trace text.
        builder.put("err_msg", msg);
        ShareTinkerLog.v(TAG, "report eventAction=" + eventAction + ", evId=" + eventId + ", msg=" + msg);
        PlatformInnerAPI.statSdk("sdk_tinker_upgrade", "", eventAction, true, builder);
    }

}
