/*
 * First stage of the push pipeline, which emits the fid naming the current wallpaper image. An
 * official wallpaper emits the placeholder "official_wallpaper_fid" without any upload. Otherwise
 * it picks the origin copy of the image, creating it from the current wallpaper when absent, and
 * hashes that file. If a fid is cached for this uid and MD5, it emits the cached fid. Only on a
 * cache miss does it upload, and FidUploadCallback then emits the fid or fails the stream.
 */
package wallpaper.sync;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.wallpaper.WallpaperHelper;
import com.alrivik.sync.upload.export.CloudSyncImageUploadManager;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import app.util5.Md5Utils;
import app.wallpaper.WallpaperSettingInfo;
import app.file2.FileUtils3;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;

public final class WallpaperUploadSource implements ObservableOnSubscribe<String> {

    @Override
    public final void subscribe(final ObservableEmitter<String> emitter) throws IOException {
        WallpaperSettingInfo info = WallpaperHelper.buildWallpaperInfo();
        // A null info skips this shortcut and falls through to the file path.
        if (null != info && !TextUtils.isEmpty(info.officialUrl)) {
            emitter.onNext("official_wallpaper_fid");
            return;
        }

        File imageFile;
        if (WallpaperHelper.hasOriginWallpaper()) {
            imageFile = new File(WallpaperHelper.getOriginWallpaperPath());
        } else {
            imageFile = new File(WallpaperHelper.getWallpaperPath());
            // Copies the current wallpaper to the origin path, so later pushes take the first
            // branch. Any exception thrown out of subscribe, including one from this copy, reaches
            // the observer's onError through RxJava.
            FileUtils3.copyFile(
                    imageFile,
                    new File(WallpaperHelper.getOriginWallpaperPath())
            );
        }
        // Base64 MD5 of the file contents, so identical images share one cache entry for the same
        // user.
        final String localMd5 = Md5Utils.fileMd5Base64(imageFile);
        String uid = AccountManager.getInstance().getUid();
        String cacheFid = "";
        // When the user is signed out or the MD5 is empty, the lookup is skipped, cacheFid stays
        // "" and the image is uploaded.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(localMd5)) {
            cacheFid = SharedPrefs.getStringIn(AppContextHolder.getApplicationContext(),
                    "wallpaper_fid_cache",
                    uid + "-" + localMd5,
                    ""
            );
        }
        if (!TextUtils.isEmpty(cacheFid)) {
            emitter.onNext(cacheFid);
            ULog.i("WallpaperSyncManager", "get wallpaper upload fid from cache," +
                    "skip wallpaper upload step");
            return;
        }

        // The emitter is handed to the callback, so the stream stays open until the upload reports
        // success or failure.
        CloudSyncImageUploadManager.upload(
                imageFile,
                CloudSyncImageUploadManager.BizType.WALLPAPER,
                new FidUploadCallback(localMd5, emitter)
        );
    }
}
