/*
 * Runs after the component manager finishes with the chosen candidate. It forwards every status to
 * the session callback, then patches into a per-item directory under the patch dir and checks the
 * result's core version. The base paths come from the candidate's pair, and the current item's
 * file is the patch. There are three outcomes. On cancel, the target is removed. On success, stats
 * are reported, onInstalled is called and the current entry is installed. On failure, the target
 * is removed and the pair and the current entry are rolled back.
 */
package com.uc.webview.internal.setup.component;

import android.text.TextUtils;

import com.uc.webview.base.EnvInfo;
import com.uc.webview.base.ErrorCode;
import com.uc.webview.base.StatsReporter;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.base.cyclone.BSPatch;
import com.uc.webview.base.cyclone.BSPatchResult;
import com.uc.webview.base.io.FileUtils;
import com.uc.webview.base.io.PathUtils;
import com.uc.webview.export.extension.ICoreVersion;
import com.uc.webview.internal.setup.CoreVersionChecker;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Applies the chosen patch once its components are ready and reports the result.
 */
public final class PatchResultListener implements ComponentStatusCallback {
    public final UpdateSession session;

    public PatchResultListener(UpdateSession session) {
        this.session = session;
    }

    @Override
    public final void onStatus(int code, ComponentReport report) {
        // Every status is forwarded, and -406 is also forwarded a second time as -149.
        session.callback.onStatus(code, report);
        if (code == -406) session.callback.onStatus(-149, report);
    }

    @Override
    public final void onListUpdate(HashSet entries) {
    }

    @Override
    public final void onFinished(boolean success, Set installed) {
        // Slot 4 carries 1 or 0 for success; this event is sent even when the attempt below
        // declines.
        ParamsBase finished = new ComponentEvent(session.chosen, -100000, -100000, null);
        finished.values[4] = Long.toString(success ? 1L : 0L);
        session.callback.onStatus(-139, finished);
        // On a false attempt nothing is patched and no outcome status is sent.
        if (!session.chosen.attempt(3, session.owner, session.callback)) return;

        // Do patch (data dir)
        Candidate chosen = session.chosen;
        SetupCallback callback = session.callback;
        File patchDir = PathUtils.getPatchDir(EnvInfo.getContext());
        // The directory name is the hash of the item key with '-' replaced by '_', so a hash of
        // -42 gives '_42'. SessionGate builds the same name when it looks for the .fc_s and .fc_f
        // files.
        File target = new File(patchDir, String.valueOf(chosen.current.item.getKey().hashCode()).replace('-', '_'));
        ComponentPair pair = chosen.entries.pair;
        PatchPaths paths;
        // With no secondary entry, only the primary file is passed. With one, the secondary item
        // is the base, and a backup path under .u4patch is added, named from PatchInfo.name, the
        // base version and the build.
        if (pair.secondary == null) {
            paths = new PatchPaths(pair.primary.item.file.getAbsolutePath());
        } else {
            FileItem base = pair.secondary.item;
            File patchRoot = new File(PathUtils.getDirRoot(EnvInfo.getContext()), ".u4patch");
            String backupName = PatchInfo.name + "-" + base.version + "-" + base.build;
            paths = new PatchPaths(pair.primary.item.file.getAbsolutePath(), base.file.getAbsolutePath(),
                    new File(patchRoot, backupName).getAbsolutePath());
        }
        String patch = chosen.current.item.file.getAbsolutePath();

        if (target.exists()) FileUtils.cleanup(chosen.name, target, false, null); // 若要合成的内容存在，先删除避免干扰
        // Stats are created lazily here and again at each later use, so every report gets an
        // object even if the field is still null.
        if (chosen.stats == null) chosen.stats = new PatchStats(chosen);
        callback.onStatus(-141, chosen.stats);

        int resCode;
        int errCode = 0;
        // status stays -7 when no patch outcome is decided, and becomes -270, -271 or -272 on
        // failure or -143 on success.
        int status = -7;
        ICoreVersion cv = null;
        // Cancellation is checked both before and after patching; a cancel beforehand leaves
        // resCode at -1 and runs no patch.
        if (!chosen.cancelled) {
            BSPatchResult r = BSPatch.patch(paths.basePath, paths.patchPath, patch, target.getAbsolutePath(), chosen.patchFlags, paths.backupPath);
            if (chosen.stats == null) chosen.stats = new PatchStats(chosen);
            PatchStats stats = chosen.stats;
            // Slot 4 receives the milliseconds elapsed since the stats start time, and slot 5 the
            // patched item's description.
            stats.values[4] = Long.toString(System.currentTimeMillis() - stats.startTime);
            FileItem patched = stats.candidate.current.item;
            if (patched != null) stats.values[5] = patched.getDescription();
            resCode = r.res;
            if (!r.success()) {
                errCode = r.ec;
                // Error code -123 maps to status -270, and any other error to -271.
                status = errCode == -123 ? -270 : -271;
            } else if (!chosen.cancelled) {
                callback.onStatus(-142, new ErrorDesc(target.getName(), null));

                // 检测version等信息
                try {
                    FileItem ci = chosen.current.item;
                    String crossVerSource = ci.version;
                    String expected = ci.signature;
                    boolean check = !TextUtils.isEmpty(expected);

                    Throwable t1 = null;
                    try {
                        String newPath = target.getAbsolutePath();
                        cv = CoreVersionChecker.check(newPath);
                    } catch (Throwable e) {
                        t1 = e;
                    }
                    // A null version always fails. A UCKnownException from the check is rethrown
                    // as is, and anything else, including no exception at all, is wrapped. Both
                    // reach the catch below as status -272.
                    if (cv == null) {
                        if (t1 == null) t1 = new Throwable();
                        if (t1 instanceof UCKnownException) {
                            throw (UCKnownException) t1;
                        }
                        throw new UCKnownException(ErrorCode.INIT_CORE_ENGINE_FAILED, "checkU4Compatible", t1);
                    }

                    // When a backup path is set and the backup exists, a stats event is sent, a
                    // marker file named after getDirectorySize is created, and the pair entries
                    // are installed before -145. A missing backup reports -146. Status becomes
                    // -143 in both cases.
                    if (paths.backupPath != null) {
                        File f = new File(paths.backupPath);
                        if (f.exists()) {
                            try {
                                StatsReporter.instance().event(PatchInfo.name, f.getName()).send();
                                if (f.isDirectory()) new File(f, Long.toString(SetupUtils.getDirectorySize(f))).createNewFile();
                            } catch (Throwable ignored) {
                            }
                            ComponentPair installPair = chosen.entries.pair;
                            String name = chosen.name;
                            if (installPair.primary != null) installPair.primary.install(name);
                            if (installPair.secondary != null) installPair.secondary.install(name);

                            callback.onStatus(-145);
                        }
                        else {
                            callback.onStatus(-146);
                        }
                    }
                    status = -143;
                } catch (UCKnownException e) {
                    // Clearing cv keeps a version from a failed check away from onInstalled.
                    cv = null;
                    errCode = e.errCode();
                    status = -272;
                }
            }
        } else {
            resCode = -1;
        }

        // Cancellation overrides the patch result, so even a completed patch is deleted.
        if (chosen.cancelled) {
            callback.onStatus(-7, new ComponentEvent(chosen, resCode, errCode, target));
            if (target.exists()) FileUtils.cleanup(chosen.name, target, false, null);
        } else if (status == -143) {
            if (chosen.stats == null) chosen.stats = new PatchStats(chosen);
            callback.onStatus(-143, chosen.stats); // ok，提供补丁合成耗时
            callback.onInstalled(cv);
            chosen.current.install(chosen.name);
        } else {
            callback.onStatus(-144, new ComponentEvent(chosen, resCode, errCode, target));
            if (target.exists()) FileUtils.cleanup(chosen.name, target, false, null);
            callback.onStatus(status, resCode, errCode);
            ComponentPair rollbackPair = chosen.entries.pair;
            String name = chosen.name;
            if (rollbackPair.primary != null) rollbackPair.primary.rollback(name);
            if (rollbackPair.secondary != null) rollbackPair.secondary.rollback(name);
            chosen.current.rollback(chosen.name);
        }
    }
}
