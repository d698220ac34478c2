/*
 * Receives the web page snapshot from WebSnapshotProvider and forwards it into the stream. It
 * emits the data when it has a bitmap and ends with an error otherwise.
 */
package app.share.snapshot;

import androidx.lifecycle.MediatorLiveData;

import app.service.ServiceLocator;

import com.alrivik.feature.share.sharepreview.data.Resource;

import io.reactivex.ObservableEmitter;
import app.snapshot.WebSnapshotProvider;

public final class WebSnapshotResultCallback implements ServiceLocator.ResultCallback {
  public final MediatorLiveData snapshot;
  public final ObservableEmitter emitter;

  public WebSnapshotResultCallback(MediatorLiveData snapshot, ObservableEmitter emitter) {
    this.snapshot = snapshot;
    this.emitter = emitter;
  }

  @Override
  public void onResult(Object o) {
    WebSnapshotProvider.SnapshotData data = (WebSnapshotProvider.SnapshotData) o;
    ShareSnapshotLoader.logDebug("get WebSnapshot result");

    // Status 2 is posted before the data is checked, so it appears even when the snapshot then
    // fails.
    Resource<ShareSnapshotViewModel.SnapshotResult> liveData = new Resource<>(2, null, "get web snapshotWithQrCode success");
    snapshot.postValue(liveData);
      if(data != null && data.bitmap != null) {
        emitter.onNext(data);
      }else {
        emitter.onError(new Throwable(""));
      }
      // After onError the emitter has already terminated and ignores this call, so it only
      // completes the success path.
      emitter.onComplete();

  }
}
