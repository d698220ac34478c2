package latestpic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.album.UserLatestPicHelper.GetLatestPictureErrorCode;

import io.reactivex.functions.Function;

/**
 * Looks up the most recently added image of the gallery (MediaStore). Fails with NOT_PERMISSION
 * when the app may not read images, and with NOT_NEW_PICTURE when the gallery has none.
 */
public final class LatestPictureQuery implements Function<Long, LatestPicture> {
    private final Context context;

    public LatestPictureQuery(Context context) {
        this.context = context;
    }

    @Override
    public LatestPicture apply(Long ignored) throws Exception {
        String permission = Build.VERSION.SDK_INT >= 33
                ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (context == null || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            throw new RxCustomException(GetLatestPictureErrorCode.NOT_PERMISSION, "no permission");
        }
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    // DATE_ADDED is in seconds
                    return new LatestPicture(path, cursor.getLong(1) * 1000L);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        throw new RxCustomException(GetLatestPictureErrorCode.NOT_NEW_PICTURE, "no picture");
    }
}
