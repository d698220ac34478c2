/*
 * Connects an image upload to an RxJava emitter. When an upload succeeds with a non-empty fid, the
 * callback emits that fid. It also caches the fid in shared preferences under a key built from the
 * signed-in uid and the image MD5, which lets WallpaperUploadSource skip uploading the same image
 * again for the same account. Every other outcome ends the stream with a CloudSyncCustomException.
 */
package wallpaper.sync;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.CloudSyncCustomException;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import filetransfer.FileUploadInfo;
import filetransfer.UploadCallback;
import io.reactivex.ObservableEmitter;

class FidUploadCallback implements UploadCallback {

    /**
     * MD5 of the uploaded file as computed by the caller. The cache key uses this value, not the
     * MD5 the server reports, which is only logged.
     */
    final String localMd5;

    final ObservableEmitter emitter;

    FidUploadCallback(String md5, ObservableEmitter fidEmitter) {
        localMd5 = md5;
        emitter = fidEmitter;
    }

    @Override
    public void onSuccess(FileUploadInfo result) {
        ObservableEmitter fidEmitter = this.emitter;
        if (null != result && !TextUtils.isEmpty(result.getFid())) {
            String fid = result.getFid();
            String uid = AccountManager.getInstance().getUid();
            // Caching needs a uid, a fid and an MD5 together. For example, uid "42" and MD5 "abc="
            // store the fid under "42-abc=" in "wallpaper_fid_cache". A signed-out user still gets
            // the fid emitted, but nothing is cached.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fid) && !TextUtils.isEmpty(this.localMd5)) {
                SharedPrefs.putStringIn(AppContextHolder.getApplicationContext(),
                        "wallpaper_fid_cache",
                        uid + "-" + this.localMd5, fid
                );
            }
            ULog.i("WallpaperSyncManager", "upload image success, fid=" + result.getFid() + " localMd5=" + this.localMd5 + " upload info md5=" + result.getMd5());
            fidEmitter.onNext(result.getFid());
            return;
        }
        // A null result or an empty fid ends the stream with error code -1.
        fidEmitter.onError(new CloudSyncCustomException(-1, "图片fid为空"));
    }

    @Override
    public void onFail(int error, String errMsg) {
        CloudSyncCustomException exception = new CloudSyncCustomException(error, "上传图片失败，" +
                "errMsg=" + errMsg);
        // The upload's own error code is carried in the exception that the observer's onError
        // receives.
        emitter.onError(exception);
    }
}
