/*
 * Turns an integer startup task id into a newly built task object, so a caller holding this as an
 * f_2 can ask for task objects by id. The single method a unboxes the argument and picks a task
 * class through a switch. It passes that same id into the chosen task's constructor, so each task
 * is built with the id it was requested for. Some ids are recognised only by a nested switch, and
 * that switch is reached only after a check on the host's startup component. An id that neither
 * switch matches leads to a TaskIdNullLogger handed to ThreadManager.r and an EmptyTask returned
 * in place of a real task. No state is kept between calls.
 */
package com.alrivik.startup.launcher.impl;

import androidx.annotation.Nullable;

import com.tormerio.wpk.AllAionVersionsReportTask;
import com.bririlin.launcher.task.NormalTask;
import com.taobao.android.job.core.task.d_2;
import com.taobao.android.job.core.task.f_2;
import com.alrivik.push.badge.InitBadgeChangeTask;
import com.alrivik.startup.task.AssetIncreaseRetryTask;
import com.alrivik.startup.task.CameraPreloadTask;
import com.alrivik.startup.task.EmptyTask;
import com.alrivik.startup.task.ExtractWebCoreTask;
import com.alrivik.startup.task.IniUnInstallTipsTask;
import com.alrivik.startup.task.InitActivationTask;
import com.alrivik.startup.task.InitAiStudioTask;
import com.alrivik.startup.task.InitApolloTask;
import com.alrivik.startup.task.InitAppUpgradeTask;
import com.alrivik.startup.task.InitAppltTask;
import com.alrivik.startup.task.InitAppworkerManagerTask;
import com.alrivik.startup.task.InitBlueToothReceiverTask;
import com.alrivik.startup.task.InitBookmarkTask;
import com.alrivik.startup.task.InitCDParamsTask;
import com.alrivik.startup.task.InitCameraAlbumTask;
import com.alrivik.startup.task.InitCameraScreenShotTask;
import com.alrivik.startup.task.InitCheckCDTask;
import com.alrivik.startup.task.InitClearLibCacheTask;
import com.alrivik.startup.task.InitVelteFenLoadingTask;
import com.alrivik.startup.task.InitZenvaDexEntryTask;
import com.alrivik.startup.task.InitCmsResUpdateTask;
import com.alrivik.startup.task.InitCmsTask;
import com.alrivik.startup.task.InitCompassTask;
import com.alrivik.startup.task.InitContextTask;
import com.alrivik.startup.task.InitCrashSdk;
import com.alrivik.startup.task.InitDisLruCleanUpTask;
import com.alrivik.startup.task.InitDispatcherTask;
import com.alrivik.startup.task.InitEdgeFeatureTask;
import com.alrivik.startup.task.InitEfsTask;
import com.alrivik.startup.task.InitFPSMonitorTask;
import com.alrivik.startup.task.InitFileManagerTask;
import com.alrivik.startup.task.InitFirstDrawFinishMessageTask;
import com.alrivik.startup.task.InitFlowTask;
import com.alrivik.startup.task.InitFlutterTask;
import com.alrivik.startup.task.InitHomePageRecoverTask;
import com.alrivik.startup.task.InitIdleMessageTask;
import com.alrivik.startup.task.InitJavascriptInjectionTask;
import com.alrivik.startup.task.InitJsSdkTask;
import com.alrivik.startup.task.InitKeyboardObserveTask;
import com.alrivik.startup.task.InitBelsaVelTask;
import com.alrivik.startup.task.InitLoadP3DEngineSoTask;
import com.alrivik.startup.task.InitLoadQuarkitTask;
import com.alrivik.startup.task.InitLoadSoTask;
import com.alrivik.startup.task.InitLocationStatTask;
import com.alrivik.startup.task.InitLocationTask;
import com.alrivik.startup.task.InitLoginLottieHandleTask;
import com.alrivik.startup.task.InitLoginTask;
import com.alrivik.startup.task.InitMNNDownloadManagerTask;
import com.alrivik.startup.task.InitMiniSeriesDbTask;
import com.alrivik.startup.task.InitNezhaTask;
import com.alrivik.startup.task.InitNuDoodleTask;
import com.alrivik.startup.task.InitNuStatusTask;
import com.alrivik.startup.task.InitOAIDTask;
import com.alrivik.startup.task.InitPatronsTask;
import com.alrivik.startup.task.InitPcdnTask;
import com.alrivik.startup.task.InitPlusNaviCmsTask;
import com.alrivik.startup.task.InitPrefetchDoodleTask;
import com.alrivik.startup.task.InitPreloadYeScankTask;
import com.alrivik.startup.task.InitPushTask;
import com.alrivik.startup.task.InitQigsawPreInstallSplitsTask;
import com.alrivik.startup.task.InitQuakeDownloaderTask;
import com.alrivik.startup.task.InitQualityDetectTask;
import com.alrivik.startup.task.InitQuarkAccountSyncTask;
import com.alrivik.startup.task.InitQuarkChoiceDataMigrationTask;
import com.alrivik.startup.task.InitQuarkLinkMonitor;
import com.alrivik.startup.task.InitQuestSurveyCmsTask;
import com.alrivik.startup.task.InitRealTimeStatTask;
import com.alrivik.startup.task.InitReceiversTask;
import com.alrivik.startup.task.InitRegisterSKServicesTask;
import com.alrivik.startup.task.InitRegisterServicesTask;
import com.alrivik.startup.task.InitRomSizeMonitorTask;
import com.alrivik.startup.task.InitSGITask;
import com.alrivik.startup.task.InitSafeMode;
import com.alrivik.startup.task.InitSafeModeSdk;
import com.alrivik.startup.task.InitSanXiaBandwidthSdk;
import com.alrivik.startup.task.InitSanXiaTask;
import com.alrivik.startup.task.InitScenePermissionHelper;
import com.alrivik.startup.task.InitSearchEngineCmsTask;
import com.alrivik.startup.task.InitSearchPageBoostTask;
import com.alrivik.startup.task.InitSearchUBoxTask;
import com.alrivik.startup.task.InitSecurityGuardComponentsTask;
import com.alrivik.startup.task.InitServiceHookerTask;
import com.alrivik.startup.task.InitSharedPreferencesTask;
import com.alrivik.startup.task.InitSignTask;
import com.alrivik.startup.task.InitStartStatTask;
import com.alrivik.startup.task.InitStartUpBenchmarkTask;
import com.alrivik.startup.task.InitStatAgantTask;
import com.alrivik.startup.task.InitStatAppUVTask;
import com.alrivik.startup.task.InitStatDefaultBrowserTask;
import com.alrivik.startup.task.InitSyncSettingTask;
import com.alrivik.startup.task.InitSystemInfoTask;
import com.alrivik.startup.task.InitTaskOnAppCreated;
import com.alrivik.startup.task.InitThemeManagerTask;
import com.alrivik.startup.task.InitTinkerUpgraderTask;
import com.alrivik.startup.task.InitTranslateTask;
import com.alrivik.startup.task.InitUCacheTask;
import com.alrivik.startup.task.InitULogTask;
import com.alrivik.startup.task.InitUPassTask;
import com.alrivik.startup.task.InitUTokenTask;
import com.alrivik.startup.task.InitUnetTask;
import com.alrivik.startup.task.InitUpdateDeviceInfoTask;
import com.alrivik.startup.task.InitUpdateSplitOfficeTask;
import com.alrivik.startup.task.InitUpgradeTask;
import com.alrivik.startup.task.InitUploadCrashLogsTask;
import com.alrivik.startup.task.InitUtdidCheckerTask;
import com.alrivik.startup.task.InitUtdidTask;
import com.alrivik.startup.task.InitVersionManagerTask;
import com.alrivik.startup.task.InitVoiceRecognitionSdkTask;
import com.alrivik.startup.task.InitWeatherDoodleTask;
import com.alrivik.startup.task.InitWebCameraInterceptTask;
import com.alrivik.startup.task.InitWebCoreManagerTask;
import com.alrivik.startup.task.InitWebCoreTask;
import com.alrivik.startup.task.InitWebVideoInfoTask;
import com.alrivik.startup.task.PreloadHomePageDataTask;
import com.alrivik.startup.task.ShortcutManagerTask;
import com.alrivik.startup.task.UsbInfixHelper;
import com.alrivik.startup.task.WalleResPreTask;
import com.ucweb.common.util.thread.ThreadManager;
import app.camera2.BaseCameraController;
import app.host.HostLocator;

/**
 * Implements f_2 with Integer and Void as type arguments. It holds no fields and its only member
 * is a, so every result depends only on the id passed in and on the host component checked in the
 * default branch.
 */
public class StartupTaskFactory implements f_2<Integer, Void> {
    /**
     * The result is a NormalTask typed as d_2, so every task class constructed below must be
     * assignable to NormalTask. When the method returns normally the result is never null, because
     * an unmatched id is replaced by an EmptyTask before the return.
     */
    @Nullable
    @Override
    public d_2 a(Object o) {
        // The argument must be an Integer: any other type throws ClassCastException here. A null
        // argument passes the cast but throws NullPointerException when the switch below unboxes
        // it.
        Integer id = (Integer) o;
        // Stays null only when no label in either switch matches, since every matching case
        // assigns exactly one new task. The check after the switch relies on this null to detect
        // an unknown id.
        NormalTask task = null;
        // Case labels are listed out of numeric order, which has no effect on matching because
        // each label is a distinct constant. The labels fall between 0 and 80 or between 1001 and
        // 1051, with gaps in both ranges, and every constructor receives the same id that was
        // switched on.
        switch (id) {
            case 0: {
                // For example, id 0 matches here and yields a new InitContextTask built with 0,
                // skipping the host check in the default branch.
                task = new InitContextTask(id);
                break;
            }
            case 1: {
                task = new InitCrashSdk(id);
                break;
            }
            case 2: {
                task = new InitUnetTask(id);
                break;
            }
            case 3: {
                task = new InitServiceHookerTask(id);
                break;
            }
            case 5: {
                task = new InitFlowTask(id);
                break;
            }
            case 16: {
                task = new InitApolloTask(id);
                break;
            }
            case 24: {
                task = new InitDispatcherTask(id);
                break;
            }
            case 25: {
                task = new InitCDParamsTask(id);
                break;
            }
            case 12: {
                task = new InitStatAgantTask(id);
                break;
            }
            case 28: {
                task = new InitULogTask(id);
                break;
            }
            case 29: {
                task = new InitCmsTask(id);
                break;
            }
            case 14: {
                task = new InitVersionManagerTask(id);
                break;
            }
            case 15: {
                task = new InitWebCoreManagerTask(id);
                break;
            }
            case 26: {
                task = new InitStatAppUVTask(id);
                break;
            }
            case 30: {
                task = new InitLocationTask(id);
                break;
            }
            case 10: {
                task = new InitUtdidTask(id);
                break;
            }
            case 31: {
                task = new InitActivationTask(id);
                break;
            }
            case 9: {
                task = new InitSystemInfoTask(id);
                break;
            }
            case 8: {
                task = new InitOAIDTask(id);
                break;
            }
            case 17: {
                task = new InitWebCoreTask(id);
                break;
            }
            case 18: {
                task = new InitJsSdkTask(id);
                break;
            }
            case 1002: {
                // Large ids share this outer switch with small ones, so the range of an id does
                // not decide which switch handles it. Id 1002 is matched here, while 1030 is
                // matched only in the inner switch.
                task = new InitBelsaVelTask(id);
                break;
            }
            case 33: {
                task = new InitPushTask(id);
                break;
            }
            case 48: {
                task = new InitSharedPreferencesTask(id);
                break;
            }
            case 6: {
                task = new InitLoadSoTask(id);
                break;
            }
            case 19: {
                task = new InitNezhaTask(id);
                break;
            }
            case 58: {
                task = new InitSafeMode(id);
                break;
            }
            case 47: {
                task = new InitCompassTask(id);
                break;
            }
            case 59: {
                task = new InitSafeModeSdk(id);
                break;
            }
            case 60: {
                task = new InitPcdnTask(id);
                break;
            }
            case 37: {
                task = new InitPlusNaviCmsTask(id);
                break;
            }
            case 40: {
                task = new InitUCacheTask(id);
                break;
            }
            case 1024: {
                task = new InitUTokenTask(id);
                break;
            }
            case 1050: {
                task = new InitAiStudioTask(id);
                break;
            }
            case 23: {
                task = new InitTranslateTask(id);
                break;
            }
            case 56: {
                task = new InitNuDoodleTask(id);
                break;
            }
            case 35: {
                task = new InitRealTimeStatTask(id);
                break;
            }
            case 55: {
                task = new InitSyncSettingTask(id);
                break;
            }
            case 36: {
                task = new InitMNNDownloadManagerTask(id);
                break;
            }
            case 1036: {
                // This class comes from a different package than most tasks here, but it is
                // accepted the same way. The switch only needs it to be assignable to NormalTask
                // and to take the id in its constructor.
                task = new AllAionVersionsReportTask(id);
                break;
            }
            case 21: {
                task = new InitReceiversTask(id);
                break;
            }
            case 22: {
                task = new InitUpgradeTask(id);
                break;
            }
            case 42: {
                task = new InitBlueToothReceiverTask(id);
                break;
            }
            case 54: {
                task = new InitLoadQuarkitTask(id);
                break;
            }
            case 57: {
                task = new InitSanXiaTask(id);
                break;
            }
            case 1046: {
                task = new InitEdgeFeatureTask(id);
                break;
            }
            case 39: {
                task = new InitSearchUBoxTask(id);
                break;
            }
            case 61: {
                task = new InitCmsResUpdateTask(id);
                break;
            }
            case 79: {
                // Id 79 resolves here without the host check, while the neighbouring id 80 is
                // matched only in the inner switch and so needs that check to pass first.
                task = new InitRegisterServicesTask(id);
                break;
            }
            case 43: {
                task = new InitThemeManagerTask(id);
                break;
            }
            case 41: {
                task = new InitUPassTask(id);
                break;
            }
            case 62: {
                task = new InitPatronsTask(id);
                break;
            }
            case 51: {
                task = new InitAppworkerManagerTask(id);
                break;
            }
            case 50: {
                task = new InitSecurityGuardComponentsTask(id);
                break;
            }
            case 49: {
                task = new InitVoiceRecognitionSdkTask(id);
                break;
            }
            case 46: {
                task = new InitSearchPageBoostTask(id);
                break;
            }
            case 68: {
                task = new InitSanXiaBandwidthSdk(id);
                break;
            }
            case 1011: {
                task = new InitAppUpgradeTask(id);
                break;
            }
            case 1012: {
                task = new InitQuarkChoiceDataMigrationTask(id);
                break;
            }
            case 78: {
                task = new InitSignTask(id);
                break;
            }
            case 1023: {
                task = new InitLoginTask(id);
                break;
            }
            case 38: {
                task = new InitFirstDrawFinishMessageTask(id);
                break;
            }
            case 1003: {
                task = new InitSearchEngineCmsTask(id);
                break;
            }
            case 77: {
                task = new InitSGITask(id);
                break;
            }
            case 1001: {
                task = new InitIdleMessageTask(id);
                break;
            }
            case 66: {
                // A new id needs a label in exactly one of the two switches. A duplicate label
                // within one switch does not compile, and a label placed in both would never reach
                // the inner one because the outer match wins first.
                task = new InitRomSizeMonitorTask(id);
                break;
            }
            case 20: {
                task = new InitFPSMonitorTask(id);
                break;
            }
            case 1004: {
                task = new IniUnInstallTipsTask(id);
                break;
            }
            case 1051: {
                task = new InitBookmarkTask(id);
                break;
            }
            case 34: {
                task = new InitUpdateDeviceInfoTask(id);
                break;
            }
            case 1010: {
                task = new InitCheckCDTask(id);
                break;
            }
            case 1007: {
                task = new InitUtdidCheckerTask(id);
                break;
            }
            case 1021: {
                task = new InitFileManagerTask(id);
                break;
            }
            case 67: {
                task = new InitFlutterTask(id);
                break;
            }
            case 1035: {
                task = new InitEfsTask(id);
                break;
            }
            case 1022: {
                task = new InitUpdateSplitOfficeTask(id);
                break;
            }
            case 1009: {
                task = new InitStartStatTask(id);
                break;
            }
            case 1026: {
                task = new InitClearLibCacheTask(id);
                break;
            }
            case 70: {
                task = new InitPrefetchDoodleTask(id);
                break;
            }
            case 65: {
                task = new InitWeatherDoodleTask(id);
                break;
            }
            case 32: {
                task = new InitStartUpBenchmarkTask(id);
                break;
            }
            case 1028: {
                task = new InitAppltTask(id);
                break;
            }
            case 1039: {
                task = new InitLoginLottieHandleTask(id);
                break;
            }
            case 44: {
                task = new InitQuarkLinkMonitor(id);
                break;
            }
            case 1029: {
                task = new InitCameraScreenShotTask(id);
                break;
            }
            case 72: {
                task = new InitScenePermissionHelper(id);
                break;
            }
            case 76: {
                task = new InitStatDefaultBrowserTask(id);
                break;
            }
            case 74: {
                task = new InitQuarkAccountSyncTask(id);
                break;
            }
            case 1047: {
                task = new InitWebVideoInfoTask(id);
                break;
            }
            case 1015: {
                task = new InitLocationStatTask(id);
                break;
            }
            case 75: {
                // Like the other cases, this task is built fresh on every call, so two requests
                // for id 75 yield two separate InitBadgeChangeTask objects.
                task = new InitBadgeChangeTask(id);
                break;
            }
            case 1014: {
                task = new InitTinkerUpgraderTask(id);
                break;
            }
            case 11: {
                task = new InitQuakeDownloaderTask(id);
                break;
            }
            case 1018: {
                task = new InitJavascriptInjectionTask(id);
                break;
            }
            case 1020: {
                task = new InitQigsawPreInstallSplitsTask(id);
                break;
            }
            case 1013: {
                task = new InitQuestSurveyCmsTask(id);
                break;
            }
            case 63: {
                task = new InitTaskOnAppCreated(id);
                break;
            }
            case 1008: {
                task = new InitUploadCrashLogsTask(id);
                break;
            }
            case 71: {
                task = new PreloadHomePageDataTask(id);
                break;
            }
            case 73: {
                task = new ExtractWebCoreTask(id);
                break;
            }
            case 1048: {
                task = new InitMiniSeriesDbTask(id);
                break;
            }
            case 1042: {
                task = new InitZenvaDexEntryTask(id);
                break;
            }
            case 1043: {
                task = new InitVelteFenLoadingTask(id);
                break;
            }
            case 1040: {
                task = new InitQualityDetectTask(id);
                break;
            }
            case 1041: {
                task = new UsbInfixHelper(id);
                break;
            }
            case 1027: {
                task = new WalleResPreTask(id);
                break;
            }
            // Reached by every id without an outer label, including ids that match nothing at all.
            // The host check below therefore runs before any of them is resolved, even an id that
            // ends with an EmptyTask.
            default: {
                // remaining ids require the host's startup component to be present
                ((BaseCameraController) HostLocator.getInstance().getStartup()).getClass();
                // The cast and getClass call above keep no result; they matter only because they
                // can throw. A null from getStartup throws NullPointerException, and an object
                // that is not a BaseCameraController throws ClassCastException, which stops the
                // factory before any id reaching this branch becomes a task. For example, id 64
                // only yields a CameraPreloadTask built with 64 after that check passes.
                switch (id) {
                    case 1045: {
                        // Ids grouped in this inner switch, such as 1045, depend on the host check
                        // having passed. Moving one of them to the outer switch would let it be
                        // built without that check.
                        task = new InitNuStatusTask(id);
                        break;
                    }
                    case 1030: {
                        task = new InitLoadP3DEngineSoTask(id);
                        break;
                    }
                    case 1031: {
                        task = new InitCameraAlbumTask(id);
                        break;
                    }
                    case 80: {
                        task = new InitRegisterSKServicesTask(id);
                        break;
                    }
                    case 1037: {
                        task = new InitKeyboardObserveTask(id);
                        break;
                    }
                    case 1025: {
                        task = new InitWebCameraInterceptTask(id);
                        break;
                    }
                    case 1038: {
                        task = new InitDisLruCleanUpTask(id);
                        break;
                    }
                    case 1049: {
                        task = new InitPreloadYeScankTask(id);
                        break;
                    }
                    case 1033: {
                        task = new AssetIncreaseRetryTask(id);
                        break;
                    }
                    case 64: {
                        task = new CameraPreloadTask(id);
                        break;
                    }
                    case 69: {
                        task = new InitHomePageRecoverTask(id);
                        break;
                    }
                    case 1032: {
                        task = new ShortcutManagerTask(id);
                        break;
                    }
                    // Leaves task null. For example, id 4 has no label in either switch, so it
                    // passes the host check, lands here, and is then handled by the null check
                    // after the outer switch.
                    default: {
                        break;
                    }
                }
                // Ends the outer default group once the inner switch has either assigned a task or
                // left it null.
                break;
            }
        }
        // Reached with task still null only for ids that no label in either switch matches. An
        // exception from the argument cast, the host check or a task constructor propagates out of
        // the method and skips this step entirely.
        if (task == null) {
            // The unknown id is handed to a TaskIdNullLogger, which is passed with 0 to
            // ThreadManager.r before the replacement is built. The id therefore reaches that
            // helper as well as the returned task.
            ThreadManager.r(0, new TaskIdNullLogger(id));
            // The caller still receives a non-null task built with the requested id instead of
            // null. For id 4, the result is a new EmptyTask built with 4.
            task = new EmptyTask(id);
        }
        // Each call returns a freshly constructed object and nothing is cached, so asking twice
        // for the same id yields two distinct task instances.
        return task;
    }
}
