/*
 * Loads a manifest from an app asset as a Callable, so it can be handed to an executor: call reads
 * the asset text at params.filePath through ResUtil and builds a Manifest named params.name from
 * it.
 */
package com.uc.compass.manifest;

import android.content.Context;

import com.uc.compass.base.ResUtil;
import com.uc.compass.export.app.LocalManifestParams;

import java.util.concurrent.Callable;

public final class LocalManifestLoader implements Callable {
    public final Context context;
    public final LocalManifestParams params;

    public LocalManifestLoader(Context context, LocalManifestParams localManifestParams) {
        this.context = context;
        this.params = localManifestParams;
    }

    @Override
    public final Object call() {
        LocalManifestParams localManifestParams = params;
        return Manifest.create(ResUtil.getAssetContent(context, localManifestParams.filePath), localManifestParams.name);
    }
}
