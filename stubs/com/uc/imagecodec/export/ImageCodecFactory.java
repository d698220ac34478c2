// Stand-in for the image-codec SDK (not served by any registry): hands out a codec that sniffs image bytes and decodes
// them through the platform's BitmapFactory (sampled down per ImageDrawable.Config). BPG has no platform decoder:
// such images are recognised, but decoding them yields nothing and reports the failure.
package com.uc.imagecodec.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageCodecFactory {
    private static final IImageCodec CODEC = new PlatformCodec();

    public static IImageCodec getImageCodecImpl(Context context) {
        return CODEC;
    }

    public static PictureViewFactory getImageCodecViewImpl(Context context) {
        return context == null ? null : new PictureViewFactory(context);
    }

    /** Makes the picture views of the picture mode. */
    public static final class PictureViewFactory {
        private final Context mContext;

        PictureViewFactory(Context context) {
            mContext = context;
        }

        public ImageCodec_PictureView createPictureView(ImageCodec_PictureView.Config config) {
            ImageCodec_PictureView view = new ImageCodec_PictureView(mContext);
            if (config != null) {
                view.setZoomable(config.canZoom);
                if (config.scaleType != null) view.setScaleType(config.scaleType);
            }
            return view;
        }
    }

    static int sniff(byte[] d) {
        if (d == null || d.length < 4) return IImageCodec.TYPE_UNKNOWN;
        int b0 = d[0] & 0xff, b1 = d[1] & 0xff, b2 = d[2] & 0xff, b3 = d[3] & 0xff;
        if (b0 == 0xff && b1 == 0xd8 && b2 == 0xff) return IImageCodec.TYPE_JPEG;
        if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G') return IImageCodec.TYPE_PNG;
        if (b0 == 'G' && b1 == 'I' && b2 == 'F') return IImageCodec.TYPE_GIF;
        if (b0 == 'B' && b1 == 'P' && b2 == 'G' && b3 == 0xfb) return IImageCodec.TYPE_BPG;
        if (b0 == 'B' && b1 == 'M') return IImageCodec.TYPE_BMP;
        if (d.length >= 12 && b0 == 'R' && b1 == 'I' && b2 == 'F' && b3 == 'F' && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return IImageCodec.TYPE_WEBP;
        if (d.length >= 12 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') {
            String brand = new String(d, 8, 4, java.nio.charset.StandardCharsets.US_ASCII);
            if (brand.startsWith("hei") || brand.startsWith("hev") || brand.startsWith("mif") || brand.startsWith("msf") || brand.startsWith("avi")) return IImageCodec.TYPE_HEIF;
        }
        return IImageCodec.TYPE_UNKNOWN;
    }

    /** Decodes with BitmapFactory, sampling down to the config's specified size or its down-sampling limit. */
    static Bitmap decode(byte[] data, String path, ImageDrawable.Config config) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        if (data != null) BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        else BitmapFactory.decodeFile(path, opt);
        if (opt.outWidth <= 0 || opt.outHeight <= 0) return null;
        int sample = 1;
        if (config != null) {
            if (config.specifiedWidth > 0 && config.specifiedHeight > 0) {
                while (opt.outWidth / (sample * 2) >= config.specifiedWidth && opt.outHeight / (sample * 2) >= config.specifiedHeight) sample *= 2;
            } else if (config.enableDownSampling && config.downSamplingLimitSize > 0) {
                while (Math.max(opt.outWidth, opt.outHeight) / sample > config.downSamplingLimitSize) sample *= 2;
            }
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        if (config != null && config.bitmapConfig != null) o.inPreferredConfig = config.bitmapConfig;
        try {
            return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, o) : BitmapFactory.decodeFile(path, o);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static final class PlatformCodec implements IImageCodec {
        @Override
        public int getImageType(byte[] data) {
            return sniff(data);
        }

        @Override
        public IImageDecoder load(String path) {
            return new PlatformDecoder(null, path);
        }

        @Override
        public IImageDecoder load(byte[] data) {
            return new PlatformDecoder(data, null);
        }
    }

    private static final class PlatformDecoder implements IImageDecoder {
        private final byte[] mData;
        private final String mPath;
        private ImageDrawable.Config mConfig = new ImageDrawable.Config();
        private String mError;

        PlatformDecoder(byte[] data, String path) {
            mData = data;
            mPath = path;
        }

        @Override
        public IImageDecoder setConfig(ImageDrawable.Config config) {
            if (config != null) mConfig = config;
            return this;
        }

        @Override
        public Bitmap decodeBitmap() {
            if (mData != null && sniff(mData) == IImageCodec.TYPE_BPG) {
                mError = "BPG has no platform decoder";
                return null;
            }
            Bitmap b = decode(mData, mPath, mConfig);
            if (b == null && mError == null) mError = "cannot decode image";
            return b;
        }

        @Override
        public ImageDrawable createDrawable(ImageDecodeListener listener) {
            if (listener != null) listener.onDecodeStarted();
            Bitmap b = decodeBitmap();
            if (b == null) {
                if (listener != null) listener.onDecodeFailed();
                return null;
            }
            ImageDrawable d = new ImageDrawable(b);
            d.setConfig(mConfig);
            d.setImageType(mData != null ? sniff(mData) : IImageCodec.TYPE_UNKNOWN);
            if (listener != null) listener.onDecodeFinished(d);
            return d;
        }

        @Override
        public String getError() {
            return mError;
        }
    }
}
