/*
 * Forwards upload lifecycle events to a SessionCallback, and drops each event while the proxy is
 * disabled or no callback is set. Each notify method checks isAvailable first, then calls one
 * callback method and swallows any RemoteException, so a failed remote call never reaches the
 * upload code. setService and setEnabled can change the target or mute forwarding between calls.
 */
package app.upload;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;

public class FileUploadServiceProxy {
  private SessionCallback service;
  /**
   * Volatile so that setEnabled(false) on one thread is seen by notify calls on other threads; it
   * starts out true.
   */
  private volatile boolean enabled = true;

  public FileUploadServiceProxy(SessionCallback service) {
    this.service = service;
  }

  public boolean isAvailable() {
    return enabled && service != null;
  }

  public void notifyStart(FileUploadRecord record) {
    // Both checks run before the call, so with enabled false or service null the event is lost
    // rather than queued.
    if (!isAvailable()) return;
    try {
      service.onStarted(record);
    } catch (RemoteException ignore) {
    }
  }

  public void notifyFailed(FileUploadRecord record, int errCode, String errInfo) {
    if (!isAvailable()) return;
    try {
      service.onFailed(record, errCode, errInfo);
    } catch (RemoteException ignore) {
    }
  }

  public void notifyPaused(FileUploadRecord record, int code, String desc) {
    if (!isAvailable()) return;
    try {
      service.onWarning(record, code, desc);
    } catch (RemoteException ignore) {
    }
  }

  public void notifyProgress(FileUploadRecord record, long finished, long total) {
    if (!isAvailable()) return;
    try {
      service.onProgress(record, finished, total);
    } catch (RemoteException ignore) {
    }
  }

  public void notifyRemoved(int finished) {
    if (!isAvailable()) return;
    try {
      service.onStateChanged(finished);
    } catch (RemoteException ignore) {
    }
  }

  public void notifyCancelled(FileUploadRecord record) {
    if (!isAvailable()) return;
    try {
      service.onCancelled(record);
    } catch (RemoteException ignore) {
    }
  }

  public void notifyRetry(FileUploadRecord record) {
    if (!isAvailable()) return;
    try {
      service.onCancelled(record);
    } catch (RemoteException ignore) {
    }
  }

  public void notifySuccess(FileUploadRecord record) {
    if (!isAvailable()) return;
    try {
      service.onCompleted(record);
    } catch (RemoteException ignore) {
    }
  }

  public void setService(SessionCallback mProxy) {
    this.service = mProxy;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
