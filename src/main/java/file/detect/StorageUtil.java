/*
 * Reports external storage state and free or total bytes through StatFs, answering 0 when storage
 * is not mounted or its directory is missing. Also shows a clean-up prompt dialog whose yes and no
 * buttons reach the caller's ResultCallback as 1 and 2 through CleanDialogListener.
 */
package file.detect;

import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;

import java.io.File;

public class StorageUtil {
    /**
     * 判断是否有已经挂载了外部存储器
     */
    private static boolean isExternalStorageMounted() {
        boolean isSDCardMounted;
        try {
            // Any exception while querying the state is treated as not mounted.
            isSDCardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            isSDCardMounted = false;
        }
        return isSDCardMounted;
    }

    /**
     * 获得外部存储器可用空间单位（字节）
     */
    public static long getExternalAvailableBytes()  {
        if (!isExternalStorageMounted()) {
            return 0;
        }
        File sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir == null || !sdcardDir.exists()) {
            return 0;
        }
        StatFs sf = new StatFs(sdcardDir.getPath());
        // Free bytes are block size times available blocks, both long so large volumes do not
        // overflow: 4096-byte blocks × 1,000,000 free gives 4,096,000,000.
        return sf.getBlockSizeLong() * sf.getAvailableBlocksLong();
    }

    /** Bytes free on the file system holding the path; 0 when the path does not exist. */
    public static long getAvailableSpace(String path) {
        if (path == null || !new File(path).exists()) {
            return 0;
        }
        StatFs sf = new StatFs(path);
        return sf.getBlockSizeLong() * sf.getAvailableBlocksLong();
    }

    /**
     * 获取外部存储器路径
     */
    public static String getExternalRootPath() {
        File file;
        if (!isExternalStorageMounted()) {
            // Falls back to the root "/" when storage is unmounted or missing; the result always
            // ends with a slash.
            file = new File("/");
        } else {
            file = Environment.getExternalStorageDirectory();
            if (file == null || !file.exists()) {
                file = new File("/");
            }
        }
        String ret = file.getAbsolutePath();
        if (!ret.endsWith("/")) {
            ret = ret.concat("/");
        }
        return ret;
    }

    /**
     * 获得外部存储器最大可用空间单位（字节）
     */
    public static long getExternalTotalBytes() {
        if (!isExternalStorageMounted()) {
            return 0;
        }
        File sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir == null || !sdcardDir.exists()) {
            return 0;
        }
        StatFs sf = new StatFs(sdcardDir.getPath());
        // Uses the total block count rather than the available count, so this is capacity, not
        // free space.
        return sf.getBlockSizeLong() * sf.getBlockCountLong();
    }

    /**
     * 显示清理dialog
     *
     * @param message 提示文案
     */
    public static void showCleanDialog(@NonNull String source, CharSequence message, String confirmBtnText, @NonNull ResultCallback<Integer> callback) {
        // Built with the application context from AppContextHolder.
        ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.clean_phone_dialog_main_title));
        dialog.setButtonTexts(ResourceUtil.getString(R.string.clean_phone_dialog_btn_right), confirmBtnText);
        dialog.setDialogType(1);
        dialog.setMessage(message);
        // The listener carries source for the deep link and callback for the result.
        dialog.setOnClickListener(new CleanDialogListener(source, callback));
        dialog.show();
    }

    public interface ResultCallback<T> {
        void onResult(T t);
    }
}
