/*
 * Resolves one stored identifier string from three copies: a system settings entry, a file in
 * external storage and a file in app-private storage. A settings value that decodes as valid wins
 * outright. Otherwise the two files are compared by their embedded time, and the chosen string is
 * written back to the copies that lost. getOaid runs this under FileLockManager's lock and returns
 * only the oaid part of the result, or "" when nothing valid is found.
 */
package oaid2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.uc.sdk.oaid.OAIDConfig;

import device.oaid.FileLockManager;
import device.oaid.OaidLog;
import device.oaid.StringUtils2;

public class OaidProvider {

    /**
     * Package-private; callers use getInstance, whose holder class creates the single instance on
     * first use.
     */
    OaidProvider() {
    }

    public static OaidProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final OaidProvider INSTANCE = new OaidProvider();
    }

    private String readOaid() {
        String settingsValue = null;
        Context context = OAIDConfig.getInstance().getAppContext();
        if (context == null) {
            return "";
        }
        //readFromSettings
        try {
            // Before API 23 no runtime grant is needed; from API 23 on, the settings entry is read
            // only if Settings.System.canWrite returns true.
            boolean canWrite = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            if (!canWrite) {
                canWrite = Settings.System.canWrite(context);
            }
            if (canWrite) {
                settingsValue = Settings.System.getString(context.getContentResolver(), "5cb0fcbd79dbfd3f");
            }
        } catch (Exception ex) {
        }
        if (!TextUtils.isEmpty(settingsValue)) {
            OaidRecord record = OaidFileDecoder.decode(settingsValue);
            if (record.isValid()) {
                // A valid settings value is copied into both files unconditionally, bringing
                // missing or differing files back in line with it.
                OaidStorage.writePrivate(settingsValue);
                OaidStorage.writeExternal(settingsValue);
                return settingsValue;
            }
        }
        //readFromFile
        String external = OaidStorage.readExternal();
        String private_ = OaidStorage.readPrivate();

        OaidRecord msc = null;
        OaidRecord t5 = null;
        long msc_time = 0;
        long t5_time = 0;

        if (!TextUtils.isEmpty(external)) {
            msc = OaidFileDecoder.decode(external);
            if (msc != null) {
                msc_time = msc.getTime();
            }
        }
        if (!TextUtils.isEmpty(private_)) {
            if (private_.equals(external)) {
                // Equal strings reuse the external record instead of decoding the same text twice.
                t5 = msc;
            } else {
                t5 = OaidFileDecoder.decode(private_);
            }
            if (t5 != null) {
                t5_time = t5.getTime();
            }
        }
        if (!TextUtils.isEmpty(external) && !TextUtils.isEmpty(private_)) {
            // 两个文本都存在
            if (external == null ? private_ == null : external.equals(private_)) {
                return external;
            }
            // 保存旧文件
            if (msc != null && msc.isValid() && (t5 == null || !t5.isValid() || msc_time < t5_time)) {
                OaidStorage.writePrivate(external);
                OaidStorage.writeSettings(context, external);
                return external;
            } else {
                OaidStorage.writeExternal(private_);
                OaidStorage.writeSettings(context, private_);
                return private_;
            }
        } else if (!TextUtils.isEmpty(external) && TextUtils.isEmpty(private_)) {
            OaidStorage.writePrivate(external);
            OaidStorage.writeSettings(context, external);
            return external;
        } else {
            if (TextUtils.isEmpty(external) && !TextUtils.isEmpty(private_)) {
                OaidStorage.writeExternal(private_);
                OaidStorage.writeSettings(context, private_);
                return private_;
            }
        }
        // Reached when settings gave nothing valid and both files are empty or unreadable.
        return "";
    }

    public synchronized String getOaid() {
        String result = "";
        try {
            // The lock is released in finally even if readOaid throws, and synchronized serializes
            // callers on this instance.
            FileLockManager.acquireLock();
            result = readOaid();
        } catch (Throwable ex) {
            OaidLog.logErrorWithStack("getOAIDFromFile", ex);
        } finally {
            FileLockManager.releaseLock();
        }
        if (StringUtils2.isNotEmpty(result)) {
            // readOaid returns the full value&&-&&number string, so it is decoded again here to
            // extract the oaid.
            OaidRecord decode = OaidFileDecoder.decode(result);
            if (decode.isValid()) {
                return decode.getOaid();
            }
        }
        return "";
    }


}
