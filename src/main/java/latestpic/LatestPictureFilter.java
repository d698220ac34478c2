package latestpic;

import android.content.Context;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.album.UserLatestPicHelper.GetLatestPictureErrorCode;

import java.io.File;

import io.reactivex.functions.Function;

/**
 * Lets the picture through only when it was added within the last exceedTime seconds and its file
 * is still there; otherwise fails with NOT_NEW_PICTURE.
 */
public final class LatestPictureFilter implements Function<LatestPicture, LatestPicture> {
    private final Context context;
    private final long exceedTime;

    public LatestPictureFilter(Context context, long exceedTime) {
        this.context = context;
        this.exceedTime = exceedTime;
    }

    @Override
    public LatestPicture apply(LatestPicture picture) throws Exception {
        long age = System.currentTimeMillis() - picture.addedTime;
        if (age > exceedTime * 1000L || !new File(picture.path).isFile()) {
            throw new RxCustomException(GetLatestPictureErrorCode.NOT_NEW_PICTURE, "no new picture");
        }
        return picture;
    }
}
