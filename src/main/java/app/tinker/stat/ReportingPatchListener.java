/*
 * Load-stage callbacks that first run the base class handling and then translate result codes,
 * file types and error codes into numbered load and patch events sent through TinkerStats. Most of
 * the work is fixed lookup from a code to an event id, and codes that are not listed produce no
 * report. When a load completes, a one-shot idle handler checks afterwards whether a patch is
 * still pending and reports that as its own load event.
 */
package app.tinker.stat;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import java.io.File;

import app.patch.BasePatchListener;
import patchutil.PatchVerifier;

/**
 * 升级SDK加载阶段的Listener，上报load以及补丁监听相关的统计事件。
 */
public class ReportingPatchListener extends BasePatchListener {

    public ReportingPatchListener(Context context) {
        super(context);
    }

    /**
     * Adds nothing to the base decision; the override only passes it through.
     */
    @Override
    public boolean shouldPatch() {
        return super.shouldPatch();
    }

    @Override
    public void onLoadStarted() {
        super.onLoadStarted();
    }

    @Override
    public void onLoadVersionChanged(String oldVersion, String newVersion, File patchDirectory, String patchName) {
        super.onLoadVersionChanged(oldVersion, newVersion, patchDirectory, patchName);
    }

    @Override
    public void onPatchVerifyResult(File patchFile, int result) {
        super.onPatchVerifyResult(patchFile, result);
        // Two nested switches share the mapping: -24 to -20 are matched by the outer one, -6 to -1
        // by the inner one in default. For example -21 gives 406 and -3 gives 402, while 0 or -10
        // reaches neither list and nothing is sent.
        switch (result) {
            case -24:
                TinkerStats.reportPatchEvent(410);
                break;
            case -23:
                TinkerStats.reportPatchEvent(409);
                break;
            case -22:
                TinkerStats.reportPatchEvent(408);
                break;
            case -21:
                TinkerStats.reportPatchEvent(406);
                break;
            case -20:
                TinkerStats.reportPatchEvent(405);
                break;
            default:
                switch (result) {
                    case -6:
                        TinkerStats.reportPatchEvent(407);
                        break;
                    case -5:
                        TinkerStats.reportPatchEvent(411);
                        break;
                    case -4:
                        TinkerStats.reportPatchEvent(403);
                        break;
                    case -3:
                        TinkerStats.reportPatchEvent(402);
                        break;
                    case -2:
                        TinkerStats.reportPatchEvent(404);
                        break;
                    case -1:
                        TinkerStats.reportPatchEvent(401);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onLoadFileCopied(String srcDir, String dstDir, File patchFile) {
        super.onLoadFileCopied(srcDir, dstDir, patchFile);
        // Every load-time file copy is counted as load event 519, whatever its directories.
        TinkerStats.reportLoadEvent(519);
    }

    @Override
    public void onLoadFileLoaded(File dirFile, int fileType, boolean isDirectory) {
        super.onLoadFileLoaded(dirFile, fileType, isDirectory);
        // File types 1 to 6 map to events 515, 516, 513, 517, 514 and 518 in that order, so the
        // ids do not follow the type numbers; type 3 gives 513. Any other type sends nothing.
        switch (fileType) {
            case 1:
                TinkerStats.reportLoadEvent(515);
                break;
            case 2:
                TinkerStats.reportLoadEvent(516);
                break;
            case 3:
                TinkerStats.reportLoadEvent(513);
                break;
            case 4:
                TinkerStats.reportLoadEvent(517);
                break;
            case 5:
                TinkerStats.reportLoadEvent(514);
                break;
            case 6:
                TinkerStats.reportLoadEvent(518);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFileExtracted(File patchFile, int fileType) {
        super.onLoadFileExtracted(patchFile, fileType);
        // Only extractions of types 3, 5 and 6 are counted, as 510, 511 and 512; other types are
        // silent.
        switch (fileType) {
            case 3:
                TinkerStats.reportLoadEvent(510);
                break;
            case 5:
                TinkerStats.reportLoadEvent(511);
                break;
            case 6:
                TinkerStats.reportLoadEvent(512);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadPackageCheckFailed(File patchFile, int errorCode) {
        super.onLoadPackageCheckFailed(patchFile, errorCode);
        // Codes -1 to -9 each have an event, but not in order: -1 gives 520 and -2 gives 526,
        // while -3 to -7 run from 521 to 525. Unlisted codes send nothing.
        switch (errorCode) {
            case -9:
                TinkerStats.reportLoadEvent(528);
                break;
            case -8:
                TinkerStats.reportLoadEvent(527);
                break;
            case -7:
                TinkerStats.reportLoadEvent(525);
                break;
            case -6:
                TinkerStats.reportLoadEvent(524);
                break;
            case -5:
                TinkerStats.reportLoadEvent(523);
                break;
            case -4:
                TinkerStats.reportLoadEvent(522);
                break;
            case -3:
                TinkerStats.reportLoadEvent(521);
                break;
            case -2:
                TinkerStats.reportLoadEvent(526);
                break;
            case -1:
                TinkerStats.reportLoadEvent(520);
                break;
            default:
                break;
        }
    }

    @Override
    public void onInterpretFailed(int interpretErrorCode, Throwable e) {
        super.onInterpretFailed(interpretErrorCode, e);
        // TinkerStats decides from the code whether this becomes a plain event, a stack-trace
        // message or both.
        TinkerStats.reportInterpretFailure(interpretErrorCode, e);
    }

    @Override
    public void onLoadFailed(Throwable e, int loadErrorCode) {
        super.onLoadFailed(e, loadErrorCode);
        TinkerStats.reportLoadFailure(e, loadErrorCode);
    }

    @Override
    public void onLoadCompleted(File patchFile, int interpretErrorCode, long costTime) {
        super.onLoadCompleted(patchFile, interpretErrorCode, costTime);
        // Cost is bucketed only when interpretation reported code 0; every other code skips the
        // cost events entirely.
        if (interpretErrorCode == 0) {
            TinkerStats.reportLoadCost(costTime);
        }
        // 主线程空闲时再检查是否还有待处理的补丁
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Runs later on the thread whose queue got the handler, using the listener's
                // context field to reach the verifier, and sends 544 when a patch is still pending
                // at that point.
                PatchVerifier verifier = PatchVerifier.getInstance(context);
                if (verifier.isPatchPending()) {
                    TinkerStats.reportLoadEvent(544);
                }
                // Returning false removes the handler after its first idle run, so the pending
                // check happens once per load completion.
                return false;
            }
        });

    }
}
