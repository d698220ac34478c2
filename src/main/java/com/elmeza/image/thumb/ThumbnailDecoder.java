/*
 * Produces thumbnails either from the small preview embedded in a photo's EXIF data or from the
 * platform's ThumbnailUtils, and turns the result upright using the EXIF orientation tag. On
 * Android Q and later, the embedded bytes are decoded with ImageDecoder through a header listener
 * that picks a color space, software allocation and a downsampling factor from the requested size.
 * Older releases go through the path-based ThumbnailUtils call instead. A CancellationSignal, when
 * given, is checked around each decode, so a cancelled load ends with OperationCanceledException.
 */
package com.elmeza.image.thumb;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import bass.image.ImageLoadState;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ThumbnailDecoder
{
    /**
     * 加载Exif缩略图
     *
     */
    public static Bitmap loadExifThumbnail(
            @NonNull File file, @NonNull Size size, @Nullable CancellationSignal signal
    ) throws Exception
    {
        // On Q and later the whole job passes to decodeExifThumbnail; below Q, the size and signal
        // are not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            ExifInterface exif = new ExifInterface(file);
            return decodeExifThumbnail(exif,size,signal);
        }

        Bitmap bitmap = null;
        ExifInterface exif = new ExifInterface(file);
        // The path-based system call runs only when the file carries an embedded EXIF thumbnail;
        // otherwise null is returned at once.
        if (exif.getThumbnail() == null)
            return null;
        bitmap = ThumbnailUtils.createImageThumbnail(file.getAbsolutePath(), 1);
        if(bitmap != null)
        {
            //图像方向
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
            int degrees = 0;
            // Only the three plain rotation values set degrees; any other orientation, mirrored
            // ones included, leaves the bitmap as decoded.
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }

            //进行旋转
            if (degrees != 0)
            {
                int width  = bitmap.getWidth();
                int height = bitmap.getHeight();

                float cx = width/2.0F;
                float cy = height/2.0F;
                Matrix matrix = new Matrix();
                // Rotating about the center and letting createBitmap fit the transformed bounds
                // swaps the sides for 90 and 270 degrees, so a 160x120 thumbnail becomes 120x160.
                matrix.setRotate(degrees, cx, cy);

                Bitmap _bitmap = Bitmap.createBitmap(
                        bitmap,0,0,width,height,matrix,false);
                bitmap = _bitmap;
            }
        }
        return bitmap;
    }


    /**
     * 尝试从Exif解析缩略图
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Bitmap decodeExifThumbnail(
            @NonNull ExifInterface exif, @NonNull Size size, @Nullable CancellationSignal signal
    ) throws IOException
    {
        Bitmap bitmap;
        // Checked before any work, so a task that is already cancelled reads no EXIF bytes.
        if (signal != null)
            signal.throwIfCanceled();

        TargetSizeListener listener = new TargetSizeListener(size,signal);
        byte[] pData = exif.getThumbnailBytes();
        if (pData != null)
        {
            try
            {
                bitmap = ImageDecoder.decodeBitmap(
                        ImageDecoder.createSource(ByteBuffer.wrap(pData)), listener);
            }catch (ImageDecoder.DecodeException ex){
                bitmap = null;
            }
        }
        else
        {
            bitmap = null;
        }

        // This second check catches a cancel that arrived during decoding, before time is spent
        // rotating.
        if (signal != null)
            signal.throwIfCanceled();

        if(bitmap != null)
        {
            //图像方向
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
            int degrees = 0;
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }

            //进行旋转
            if (degrees != 0)
            {
                int width  = bitmap.getWidth();
                int height = bitmap.getHeight();

                float cx = width/2.0F;
                float cy = height/2.0F;
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees, cx, cy);

                Bitmap _bitmap = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,false);
                bitmap = _bitmap;
            }
        }
        return bitmap;
    }

    /**
     * 使用系统API获取缩略图
     */
    public static Bitmap createSystemThumbnail(
            File file, int preferWidth, int preferHeight, CancellationSignal signal
    ) throws Exception
    {
        // A missing, unreadable or empty file fails with an exception rather than a null bitmap,
        // and so does a null result at the end.
        if (ThumbUtils.isFileInvalid(file))
            throw new Exception("system-file is invalid");

        Bitmap bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // If either requested dimension is zero or negative, the call falls back to a 512x384
            // bounding size.
            if (preferWidth > 0 && preferHeight > 0){
                Size size = new Size(preferWidth, preferHeight);
                bitmap = ThumbnailUtils.createImageThumbnail(file, size, signal);
            } else {
                Size size = new Size(512, 384);
                bitmap = ThumbnailUtils.createImageThumbnail(file, size, signal);
            }
        }
        else
        {
            // Older releases use the path-based call and apply the EXIF rotation here, as
            // loadExifThumbnail does.
            bitmap = ThumbnailUtils.createImageThumbnail(file.getAbsolutePath(), 1);
            if (bitmap != null)
            {
                ExifInterface exif = new ExifInterface(file);

                //图像方向
                float cx;
                float cy;
                int degrees = 0;
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation)
                {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                }

                //进行旋转
                if (degrees != 0)
                {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    cx = width / 2.0F;
                    cy = height / 2.0F;
                    Matrix matrix = new Matrix();
                    matrix.setRotate(degrees, cx, cy);

                    Bitmap _bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                    bitmap = _bitmap;
                }
            }
        }

        if (bitmap == null)
            throw new Exception("system create bitmap == null");
        return bitmap;
    }


    /**
     * Header callback that shapes each ImageDecoder decode for a requested size and rejects the
     * work once the signal is cancelled.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private static class TargetSizeListener implements ImageDecoder.OnHeaderDecodedListener
    {
        private final Size               size;
        private final CancellationSignal signal;

        public TargetSizeListener(Size size, CancellationSignal signal)
        {
            this.size   = size;
            this.signal = signal;
        }

        @Override
        public void onHeaderDecoded(@NonNull ImageDecoder decoder,
                                    @NonNull ImageDecoder.ImageInfo info,
                                    @NonNull ImageDecoder.Source src)
        {
            // Throwing here aborts the decode before any pixels are read, and the
            // OperationCanceledException propagates out of decodeBitmap to the caller.
            if (signal != null)
                signal.throwIfCanceled();
            //设置色彩空间
            ColorSpace colorSpace = info.getColorSpace();
            // Only wide-gamut sources get a target color space, chosen by the ImageLoadState flag;
            // all other sources keep their own.
            if (colorSpace != null && colorSpace.isWideGamut())
            {
                if (ImageLoadState.sEnabled)
                    decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
                else
                    decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
            }
            // Asks ImageDecoder for a software-backed bitmap rather than letting it pick a
            // hardware one.
            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
            //需要的采样系数
            int sw = info.getSize().getWidth()/this.size.getWidth();
            int sh = info.getSize().getHeight()/this.size.getHeight();
            // Integer division takes the larger shrink ratio: 4000x3000 against 512x384 gives 7
            // and 7, so a sample size of 7 is requested, while a source smaller than the target
            // gives 0 and decodes at full size.
            int sampleSize = Math.max(sw, sh);
            if (sampleSize > 1)
                decoder.setTargetSampleSize(sampleSize);
        }
    }
}
