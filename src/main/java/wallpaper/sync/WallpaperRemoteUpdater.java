/*
 * Second stage of the push pipeline, run once a fid is known. It builds the current wallpaper
 * settings, attaches the fid and fills in a missing image MD5. If wallpaper sync is enabled, it
 * saves the settings JSON under the "wallpaper" key. It emits true whether or not the save ran,
 * and the save's outcome arrives later in SyncResultCallback.
 */
package wallpaper.sync;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.wallpaper.WallpaperHelper;
import com.alrivik.sync.SyncManager;

import app.util5.Md5Utils;
import app.wallpaper.WallpaperSettingInfo;
import cloudsync.CloudSyncSwitch;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import syncstats.WallpaperSyncStat;

import java.io.File;
import java.util.HashMap;

public final class WallpaperRemoteUpdater implements ObservableOnSubscribe<Boolean> {

    public final String fid;

    public WallpaperRemoteUpdater(String fid) {
        this.fid = fid;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        WallpaperSettingInfo info = WallpaperHelper.buildWallpaperInfo();
        // The placeholder "official_wallpaper_fid" marks an official wallpaper that has no
        // uploaded image, so in that case the info keeps whatever fid buildWallpaperInfo set.
        if (!TextUtils.equals(fid, "official_wallpaper_fid")) {
            info.fid = fid;
        }
        // The MD5 is computed from the current wallpaper file only when neither an MD5 nor an
        // official URL is set and no origin copy exists.
        if (TextUtils.isEmpty(info.imageMd5) && TextUtils.isEmpty(info.officialUrl) && !WallpaperHelper.hasOriginWallpaper()) {
            info.imageMd5 = Md5Utils.fileMd5Base64(new File(WallpaperHelper.getWallpaperPath()));
        }
        if (CloudSyncSwitch.isSyncEnabled(SyncSettingType.WALLPAPER)) {
            WallpaperSyncStat.reportSyncStart();
            HashMap<String, String> map = new HashMap<>();
            map.put("wallpaper", info.toJson());
            SyncManager.getInstance().saveKeyValues("quark", map, new SyncResultCallback(info));
        }
        // Emitted without waiting for the asynchronous save, and onComplete is not called here.
        emitter.onNext(true);
        ULog.i("WallpaperSyncManager", "update local wallpaper data to remote success -> settingInfo=" + info);
    }
}
