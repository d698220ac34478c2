/*
 * Lazily creates one shared image codec from the application context, using double-checked
 * locking. The volatile field makes the published instance visible to other threads, and a null
 * result from the factory leaves the field null, so the next call tries again.
 */
package app.media2;

import com.uc.imagecodec.export.IImageCodec;
import com.uc.imagecodec.export.ImageCodecFactory;

import app.context2.AppContextHolder;

/**
 * UC图片解码器管理
 */
public class ImageCodecHolder {
    private static volatile IImageCodec imageCodec;

    /**
     * 获取UC图片解码器
     */
    public static IImageCodec getImageCodec() {
        if (imageCodec == null) {
            synchronized (ImageCodecHolder.class) {
                if (imageCodec == null){
                    imageCodec = ImageCodecFactory.getImageCodecImpl(AppContextHolder.getAppContext());
                    if (imageCodec == null) {
                        return null;
                    }
                }
            }
        }
        return imageCodec;
    }
}
