/*
 * A Bundle callback that holds a DefaultSnapshotProvider and a SnapshotRegion in the field left.
 */
package com.uc.nezha.plugin.gesture;

import android.os.Bundle;
import android.webkit.ValueCallback;

class DefaultSnapshotProvider$1 implements ValueCallback<Bundle> {
	DefaultSnapshotProvider provider;
	DefaultSnapshotProvider.SnapshotRegion left;

	@Override
	public void onReceiveValue(Bundle bundle) {
		throw null;
	}

	DefaultSnapshotProvider$1(DefaultSnapshotProvider provider, DefaultSnapshotProvider.SnapshotRegion left) {
	}
}
