package com.elmeza.image.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import bass.image.ImageLoadState;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.extend_image_decoder.ExtendImageDecoderHeaderResponser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public class BassImageDecoder extends FlutterEngine.ExtendImageDecoder {

    private final Context context;

    public BassImageDecoder(Context context) {
        this.context = context;
    }

    /**
     * Reads the buffer's bytes as text in the platform default charset, 2048 chars at a time. A
     * null buffer yields "", which has no marker, so both decode methods end with error -1.
     */
    private String readBufferToString(ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return "";
        }
        InputStream inputStream = new FlutterEngine.ByteBufferBackedInputStream(byteBuffer);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        char[] buffer = new char[2048];
        int num;
        while ((num = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, num);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Of its parameters only encodedBuffer, outputFormat, decodeResponse and bitmapFirst are read.
     * Failures reach the responser as onException with -1, and a cancelled thumbnail task as -2.
     */
    @Override
    public void decodeImageAsync(@NonNull ByteBuffer encodedBuffer,
                                 String targetUrl, int targetWidth, int targetHeight, int sourceWidth, int sourceHeight, int source, int sourceCount, int outputFormat,
                                 @NonNull final FlutterEngine.ExtendImageDecoderResponser decodeResponse,
                                 boolean bitmapFirst) {
        boolean outputWithDisplayP3ColorSpace = (outputFormat == 1);
        try {
            // The flag is set before the request is parsed, so a request that fails below still
            // leaves it changed for later decodes.
            ImageLoadState.sEnabled = outputWithDisplayP3ColorSpace;
            String requestText = readBufferToString(encodedBuffer);
            int index = requestText.indexOf("bass_file://");
            // Without the marker the request is reported as error -1.
            if (index < 0) {
                decodeResponse.onException(-1, "file marker not found");
                return;
            }
            requestText = requestText.replaceAll("bass_file://", "");
            JSONObject dataObj = new JSONObject(requestText.substring(index));
            // Missing keys give "" for the path, 0 for type and sizes, true for disk_cache and
            // false for use_origin. Text that is not a JSON object throws and ends in the outer
            // catch as error -1.
            String filePath = dataObj.optString("file_path");
            int fileType = dataObj.optInt("file_type");
            int preferredWidth = dataObj.optInt("preferred_width");
            int preferredHeight = dataObj.optInt("preferred_height");
            boolean enableDiskCache = dataObj.optBoolean("disk_cache", true);
            boolean outputWithOriginSize = dataObj.optBoolean("use_origin", false);
            long startTime = SystemClock.uptimeMillis();
            ThumbnailHelper.loadThumbnail(context, filePath, fileType, preferredWidth, preferredHeight, enableDiskCache, outputWithOriginSize, new ThumbnailTask.ThumbTaskCallback() {
                @Override
                public void onComplete(ThumbnailResult result, String message) {
                    // A missing result, or a result without a bitmap, is reported as error -1 with
                    // the task's message.
                    if (result != null && result.bitmap != null) {
                        Bitmap bitmap = result.bitmap;
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        final Bitmap.Config bitmapConfig = bitmap.getConfig();
                        final int colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(bitmapConfig);
                        int colorSpace = 0;
                        // Any error while reading the colour space leaves colorSpace at 0, and the
                        // bitmap is still delivered.
                        try {
                            ColorSpace mColorSpace = bitmap.getColorSpace();
                            if (mColorSpace != null) {
                                colorSpace = ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(mColorSpace.getId());
                            }
                        } catch (Throwable ignore) {
                        }
                        // The third onBitmapReady argument mirrors bitmapFirst. The fourth
                        // onHeaderReady argument is 0 on every path in this class.
                        if (bitmapFirst) {
                            decodeResponse.onBitmapReady(bitmap, true, true);
                            decodeResponse.onHeaderReady(width, height, colorType, 0, colorSpace);
                        } else {
                            decodeResponse.onHeaderReady(width, height, colorType, 0, colorSpace);
                            decodeResponse.onBitmapReady(bitmap, true, false);
                        }
                    } else {
                        decodeResponse.onException(-1, message);
                    }
                    long endTime = SystemClock.uptimeMillis();
                }

                @Override
                public void onCanceled(String stage) {
                    // The stage names the step the task had reached, such as "load_decode".
                    decodeResponse.onException(-2, stage);
                }
            });
        } catch (Throwable throwable) {
            Log.e("ExtendImageDecoder", "[decodeImageAsync] error=", throwable);
            decodeResponse.onException(-1, throwable.getMessage());
        }
    }

    /**
     * Parses the request the same way but never reads disk_cache or use_origin. Width and height
     * start at -1 and colorType at the ARGB_8888 native value, so a header can still be sent when
     * no bitmap is produced.
     */
    @Override
    public void decodeImageSync(@NonNull ByteBuffer encodedBuffer,
                                String targetUrl, int targetWidth, int targetHeight, int sourceWidth, int sourceHeight, int source, int sourceCount, int outputFormat,
                                @NonNull final FlutterEngine.ExtendImageDecoderResponser decodeResponse,
                                boolean bitmapFirst) {
        boolean outputWithDisplayP3ColorSpace = (outputFormat == 1);
        ImageLoadState.sEnabled = outputWithDisplayP3ColorSpace;
        Bitmap decodedBitmap = null;
        int width = -1;
        int height = -1;
        int colorType = FlutterJNI.GetNativeColorTypeForARGB8888();
        int colorSpace = 0;
        try {
            long startTime = SystemClock.uptimeMillis();
            String requestText = readBufferToString(encodedBuffer);
            int index = requestText.indexOf("bass_file://");
            if (index < 0) {
                decodeResponse.onException(-1, "file marker not found");
                return;
            }
            requestText = requestText.replaceAll("bass_file://", "");
            JSONObject dataObj = new JSONObject(requestText.substring(index));
            String filePath = dataObj.optString("file_path");
            int fileType = dataObj.optInt("file_type");
            int preferredWidth = dataObj.optInt("preferred_width");
            int preferredHeight = dataObj.optInt("preferred_height");
            // If this returns null, the header carries -1 by -1 with the ARGB_8888 colour type.
            decodedBitmap = ThumbnailHelper.getBitmap(context, fileType, filePath, preferredWidth, preferredHeight);
            if (decodedBitmap != null) {
                width = decodedBitmap.getWidth();
                height = decodedBitmap.getHeight();
                colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(decodedBitmap.getConfig());
            }
            try {
                if (decodedBitmap != null) {
                    ColorSpace mColorSpace = decodedBitmap.getColorSpace();
                    if (mColorSpace != null) {
                        colorSpace = ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(mColorSpace.getId());
                    }
                }
            } catch (Throwable ignore) {
            }
            // With bitmapFirst set, a null bitmap is skipped and only the header goes out.
            // Otherwise onBitmapReady receives the bitmap even when it is null.
            if (bitmapFirst) {
                if (decodedBitmap != null) {
                    decodeResponse.onBitmapReady(decodedBitmap, true, true);
                }
                decodeResponse.onHeaderReady(width, height, colorType, 0, colorSpace);
            } else {
                decodeResponse.onHeaderReady(width, height, colorType, 0, colorSpace);
                decodeResponse.onBitmapReady(decodedBitmap, true, false);
            }
            long totalCost = SystemClock.uptimeMillis() - startTime;
        } catch (Throwable throwable) {
            Log.e("ExtendImageDecoder", "[decodeImageSync] error=", throwable);
            // The colour space lookup is repeated because the error may have been thrown before it
            // ran.
            try {
                if (decodedBitmap != null) {
                    ColorSpace mColorSpace = decodedBitmap.getColorSpace();
                    if (mColorSpace != null) {
                        colorSpace =  ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(mColorSpace.getId());
                    }
                }
            } catch (Throwable ignore) {
            }
            if (bitmapFirst) {
                decodeResponse.onHeaderReady(width, height, colorType, 0, colorSpace);
            } else {
                decodeResponse.onHeaderReady(width, height, colorType, 0, colorSpace);
                decodeResponse.onBitmapReady(decodedBitmap, true, false);
            }
        }
    }

    /**
     * Together with preferAsync, this tells the engine that the async path exists and should be
     * chosen.
     */
    @Override
    public boolean supportAsync() {
        return true;
    }

    @Override
    public boolean preferAsync() {
        return true;
    }

    @Override
    public long fallbackHeaderDelayMillis() {
        return 50000;
    }

    @Override
    public long fallbackBitmapDelayMillis() {
        return 50000;
    }

}
