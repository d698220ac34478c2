/*
 * Pairs request codes with callbacks and extra data, and routes activity results back to them.
 * openWithCallback stores a pending entry and then starts LamyResultActivity with the code. That
 * activity reads the bundle through getPendingBundle and later calls dispatchResult, which
 * consumes the entry.
 */
package com.uc.lamy.activityresult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

public class ResultDispatcher {
    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    private final SparseArray<PendingResult> pendingResults = new SparseArray<>();

    private ResultDispatcher() {
    }

    public static ResultDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

	protected void dispatchResult(int requestCode, int resultCode, Intent data) {
        final PendingResult pending = pendingResults.get(requestCode);
        // The entry is removed before the callback runs, so each registration fires at most once,
        // and a callback may register the same code again without losing the new entry.
        pendingResults.remove(requestCode);
        if (pending != null && pending.callback != null) {
            pending.callback.onResult(resultCode, data);
        }
	}

	protected Bundle getPendingBundle(int requestCode) {
        final PendingResult pending = pendingResults.get(requestCode);
        // Reading does not consume the entry, so the bundle stays until a result is dispatched.
        return pending != null ? pending.bundle : null;
	}

    public void openWithCallback(Context context, int mRequestCode, Bundle openBundle, ResultCallback callback) {
        if (context == null) {
            return;
        }

        // A second open with the same code replaces the earlier entry, whose callback then never
        // fires.
        pendingResults.put(mRequestCode, new PendingResult(openBundle, callback));

        Intent intent = new Intent(context, LamyResultActivity.class);
        intent.putExtra("requestCode", mRequestCode);
        context.startActivity(intent);
    }

    private static class PendingResult {
        Bundle bundle;
        ResultCallback callback;

        public PendingResult(Bundle bundle, ResultCallback callback) {
            this.bundle = bundle;
            this.callback = callback;
        }
    }

    static class SingletonHolder {
        static final ResultDispatcher INSTANCE = new ResultDispatcher();
    }
}
