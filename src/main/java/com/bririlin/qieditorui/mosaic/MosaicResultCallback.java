/*
 * Ends the confirm flow on the main thread: only Boolean.TRUE counts as success, anything else
 * shows a failure toast, then loading is hidden and the module's edit is finished with that
 * result.
 */
package com.bririlin.qieditorui.mosaic;

import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

public final class MosaicResultCallback implements ValueCallback {
	@NonNull
	public final MosaicEditModule owner;

	public MosaicResultCallback(@NonNull MosaicEditModule owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceiveValue(Object value) {
        MosaicEditModule owner = this.owner;
        boolean isSuccess = value == Boolean.TRUE;
        if (!isSuccess) {
            Toast.makeText(owner.context, R.string.mosaic_fail, Toast.LENGTH_LONG).show();
        }

        owner.toolbar.hideLoading(null);
        owner.finishEdit(isSuccess);
    }
}
