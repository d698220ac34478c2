/*
 * Handles download callbacks for a component task. On success it either stops after reporting, for
 * silent components, or clears the unpack directory and starts extracting the file into the
 * current item's directory. The owner is held only weakly, so every callback first resolves it and
 * does nothing once it is gone; in that case onStart returns false. If any step after a successful
 * download throws, the downloaded file is discarded and an error is reported with the component
 * info and the current item.
 */
package com.uc.webview.internal.setup.component;

import android.text.TextUtils;

import com.uc.webview.base.EnvInfo;
import com.uc.webview.base.GlobalSettings;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.base.io.FileUtils;
import com.uc.webview.export.extension.U4Engine;
import com.uc.webview.internal.setup.download.IDownloadHandle;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Download callback of a component task; extracts the downloaded file.
 *
 * {@link IDownloadHandle.Client}
 */
public final class DownloadClient extends IDownloadHandle.Client {
    /**
     * Weak reference: a pending download does not keep the owner reachable, so get() may return
     * null in any callback.
     */
    public final WeakReference ownerRef;

    public DownloadClient(ComponentOwner owner) {
        ownerRef = new WeakReference(owner);
    }

    @Override
    public final boolean onStart(String url) {
        ComponentTask owner = (ComponentOwner) ownerRef.get();
        if (owner == null) {
            return false;
        }
        owner.statusListener.onStatus(-108, owner.getLocalReport());
        return true;
    }

    @Override
    public final void onSuccess(File file, long cost, long size) {
        ComponentTask owner = (ComponentOwner) ownerRef.get();
        if (owner == null) {
            return;
        }
        try {
            // Stored first because the extractor below reads the compressed file back from
            // currentItem.
            owner.currentItem.file = file;
            owner.getLocalReport().prepare();
            owner.statusListener.onStatus(-109, owner.getLocalReport());

            // Silent components end here after the extra status, with no cleanup or extraction.
            if (owner.componentInfo.silent) {
                owner.statusListener.onStatus(-121, owner.getLocalReport());
            }
            else {
                String sdir = GlobalSettings.getStringValue(owner.componentInfo.settingKey);
                // A directory stored under the component's setting key is passed to the cleanup as
                // a one-element list; when none is stored, null is passed.
                if (TextUtils.isEmpty(sdir)) FileUtils.cleanup(owner.componentName, owner.componentInfo.unpackDir, true, null);
                else FileUtils.cleanup(owner.componentName, owner.componentInfo.unpackDir, true, new ArrayList<File>(Arrays.asList(new File(sdir))));
                U4Engine.createExtractor()
                        .setContext(EnvInfo.getContext())
                        .setCompressedFile(owner.currentItem.file)
                        .setSpecifiedDir(owner.currentItem.dir)
                        .setClient(new ComponentExtractClient(owner))
                        .start();
            }
        } catch (Throwable e) {
            // Any throwable above, including from extractor setup, lands here, so a half-handled
            // download is discarded rather than kept.
            FileUtils.discard(file, owner.componentName);
            owner.statusListener.onStatus(-116, new TaskErrorInfo(owner.componentInfo, owner.currentItem, e));
        }
    }

    @Override
    public final void onFailed(UCKnownException e) {
        ComponentTask owner = (ComponentOwner) ownerRef.get();
        if (owner == null) {
            return;
        }
        owner.statusListener.onStatus(-111, new TaskErrorInfo(owner.componentInfo, owner.currentItem, e));
    }
}
