package app.tinker.stat;

import android.content.Context;

import tinker.patch2.TinkerPatchInstaller;

/**
 * Receives a downloaded patch file for the upgrade SDK and hands it to the patch service after the
 * installer's checks.
 */
public class PatchCallback extends TinkerPatchInstaller {

    public PatchCallback(Context context) {
        super(context);
    }
}
