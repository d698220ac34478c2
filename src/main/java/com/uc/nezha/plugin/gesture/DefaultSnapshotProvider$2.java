/*
 * A Bundle callback that holds a DefaultSnapshotProvider and a SnapshotRegion in the field right.
 */
package com.uc.nezha.plugin.gesture;

import android.os.Bundle;
import android.webkit.ValueCallback;

class DefaultSnapshotProvider$2 implements ValueCallback<Bundle> {
	DefaultSnapshotProvider provider;
	DefaultSnapshotProvider.SnapshotRegion right;

	@Override
	public void onReceiveValue(Bundle bundle) {
		throw null;
	}

	DefaultSnapshotProvider$2(DefaultSnapshotProvider provider, DefaultSnapshotProvider.SnapshotRegion right) {
	}
}
