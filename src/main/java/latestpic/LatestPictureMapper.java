package latestpic;

import android.net.Uri;

import com.alrivik.brivanix.album.UserLatestPicHelper.GetLatestPictureErrorCode;
import com.alrivik.brivanix.album.UserLatestPicHelper.LatestPictureResult;

import java.io.File;

import io.reactivex.functions.Function;

/**
 * Turns the found picture into the success result: its path, a file url of it and the time it was
 * added.
 */
public final class LatestPictureMapper implements Function<LatestPicture, LatestPictureResult> {

    @Override
    public LatestPictureResult apply(LatestPicture picture) {
        LatestPictureResult result = new LatestPictureResult();
        result.errorCode = GetLatestPictureErrorCode.EXIST_NEW_PICTURE;
        result.picturePath = picture.path;
        result.thumbnailUrl = Uri.fromFile(new File(picture.path)).toString();
        result.timestamp = picture.addedTime;
        return result;
    }
}
