/*
 * Decodes an encoded image, held either as bytes or as a file path, into an ImageDrawable whose
 * concrete type follows the format sniffed from its leading bytes. createDrawable checks the
 * native library, then routes to decodeBytes or decodeFile, and both record the chosen format in
 * decoderType, which failure reports reuse. Errors are kept as text in error and logged, and
 * listener callbacks signal failure or an empty result. setConfig must come before createDrawable
 * for the config to reach the drawable, and the byte source is dropped after the first attempt.
 */
package image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.uc.imagecodec.decoder.common.SystemImageDrawable;
import com.uc.imagecodec.decoder.common.NativeLibLoader;
import com.uc.imagecodec.decoder.common.ImageCodecUtils;
import com.uc.imagecodec.decoder.gif.GifDrawable;
import com.uc.imagecodec.export.IImageDecoder;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DefaultImageDecoder implements IImageDecoder {
    /**
     * Source bytes from the byte constructor; set to null after the first createDrawable call, so
     * a later call on a byte-built decoder finds no source.
     */
    byte[] imageData;
    String error;
    String filePath;
    /**
     * Format code of the decoder last chosen, 0 for the generic system decoder; it is reported
     * with failures, so a failure before any sniffing reports 0.
     */
    int decoderType;
    com.uc.imagecodec.export.ImageDrawable.Config config;

    /**
     * Constructor
     *
     * @param fileName decode file's name
     */
    public DefaultImageDecoder(String fileName) {
        // The path is the only source here; imageData stays null, so createDrawable takes the file
        // route when the path is non-null.
        this.imageData = null;
        this.error = "";
        decoderType = 0;
        config = null;
        this.filePath = fileName;
    }

    /**
     * Constructor
     *
     * @param imageData decode image byte array
     */
    public DefaultImageDecoder(byte[] imageData) {
        this.filePath = null;
        this.error = "";
        decoderType = 0;
        config = null;
        this.imageData = imageData;
    }

    /**
     * Returns null for an empty path or a missing file, and rethrows decode failures so
     * createDrawable can report them.
     */
    private ImageDrawable decodeFile(String fullpathName,
                                     ImageDecodeListener listener) throws Exception {
        if (!TextUtils.isEmpty(fullpathName)) {
            File imageFile = new File(fullpathName);
            if (!imageFile.exists()) {
                error = "File not find";
                return null;
            }
            BufferedInputStream bis = null;
            // Only the first 20 bytes are needed to sniff the format.
            byte[] dcode = new byte[20];
            try {
                bis = new BufferedInputStream(new FileInputStream(fullpathName));
                // The mark limit covers the 20 sniffed bytes, so the reset below can rewind to the
                // start and the full read includes the header.
                bis.mark(dcode.length + 1);
                bis.read(dcode);
            } catch (IOException e) {
                error = e.toString();
                if (bis != null) {
                    bis.close();
                    return null;
                }
            }
            // If the stream never opened, bis stays null and the catch above falls through; this
            // check then returns null with error already set.
            if (bis == null) {
                return null;
            }
            ImageDrawable drawable = null;
            try {
                bis.reset();
                // Format codes: 1 gif, 2 jpeg, 3 png, 4 webp, 5 hevc, 6 bpg, anything else generic
                switch (ImageCodecUtils.getImageFormat(dcode)) {
                    case 2:
                        decoderType = 2;
                        // The buffer is sized by available() at the rewound position and filled in
                        // one read from the first byte.
                        dcode = new byte[bis.available()];
                        bis.read(dcode);
                        drawable = new com.uc.imagecodec.decoder.jpeg.JpegDrawable(dcode, listener, config);
                        break;
                    case 3:
                        decoderType = 3;
                        dcode = new byte[bis.available()];
                        bis.read(dcode);
                        drawable = new com.uc.imagecodec.decoder.png.PngDrawable(dcode, listener, config);
                        break;
                    case 1:
                        decoderType = 1;
                        // GIF decoding is given the path itself rather than a buffered copy, so no
                        // further bytes are read here.
                        drawable = new GifDrawable(fullpathName, listener, config);
                        break;
                    case 4:
                        decoderType = 4;
                        dcode = new byte[bis.available()];
                        bis.read(dcode);
                        drawable = new com.uc.imagecodec.decoder.webp.WebpDrawable(dcode, listener, config);
                        break;
                    case 5:
                        decoderType = 5;
                        dcode = new byte[bis.available()];
                        bis.read(dcode);
                        drawable = new com.uc.imagecodec.decoder.hevc.HevcDrawable(dcode, listener, config);
                        break;
                    case 6:
                        decoderType = 6;
                        dcode = new byte[bis.available()];
                        bis.read(dcode);
                        drawable = new com.uc.imagecodec.decoder.bpg.BpgDrawable(dcode, listener, config);
                        break;
                    default:
                        decoderType = 0;
                        dcode = new byte[bis.available()];
                        bis.read(dcode);
                        drawable = new SystemImageDrawable(dcode, listener, config);
                        break;
                }
            } catch (Exception e2) {
                throw e2;
            } catch (Error err) {
                throw err;
            } finally {
                // Closes the stream on every outcome of the format switch, including rethrown
                // exceptions and errors.
                bis.close();
            }
            return drawable;
        }
        return null;
    }

    private ImageDrawable decodeBytes(byte[] encodedData,
                                      ImageDecodeListener listener) throws Exception {
        // A null array yields null without touching error, so createDrawable treats it as an empty
        // result.
        if (encodedData == null) {
            return null;
        }
        ImageDrawable bd = null;
        // Format codes: 1 gif, 2 jpeg, 3 png, 4 webp, 5 hevc, 6 bpg, anything else generic
        switch (ImageCodecUtils.getImageFormat(encodedData)) {
            case 2:
                decoderType = 2;
                bd = new com.uc.imagecodec.decoder.jpeg.JpegDrawable(encodedData, listener, config);
                break;
            case 3:
                decoderType = 3;
                bd = new com.uc.imagecodec.decoder.png.PngDrawable(encodedData, listener, config);
                break;
            case 1:
                decoderType = 1;
                bd = new GifDrawable(encodedData, listener, config);
                break;
            case 4:
                decoderType = 4;
                bd = new com.uc.imagecodec.decoder.webp.WebpDrawable(encodedData, listener, config);
                break;
            case 5:
                decoderType = 5;
                bd = new com.uc.imagecodec.decoder.hevc.HevcDrawable(encodedData, listener, config);
                break;
            case 6:
                decoderType = 6;
                bd = new com.uc.imagecodec.decoder.bpg.BpgDrawable(encodedData, listener, config);
                break;
            default:
                decoderType = 0;
                bd = new SystemImageDrawable(encodedData, listener, config);
                break;
        }
        return bd;
    }

    @Override // com.uc.imagecodec.export.IImageDecoder
    public ImageDrawable createDrawable(ImageDecodeListener listener) {
        // Without the native library nothing is decoded, and the failure report uses whatever
        // decoderType holds, which is 0 on a fresh instance.
        if (!NativeLibLoader.isLoaded()) {
            if (listener != null) {
                listener.onDecodeFailed();
            }
            ImageCodecUtils.reportDecodeResult(false, decoderType);
            return null;
        }
        ImageDrawable bd = null;
        try {
            // Bytes take precedence; when both sources are null, bd stays null and the call ends
            // as an empty result.
            if (imageData != null) {
                bd = decodeBytes(imageData, listener);
            } else if (filePath != null) {
                bd = decodeFile(filePath, listener);
            }
        } catch (Exception ex) {
            // Exceptions and errors alike become a failure callback and report instead of
            // propagating, leaving bd null.
            error = ex.toString();
            if (listener != null) {
                listener.onDecodeFailed();
            }
            ImageCodecUtils.reportDecodeResult(false, decoderType);
        } catch (Error err) {
            error = err.toString();
            if (listener != null) {
                listener.onDecodeFailed();
            }
            ImageCodecUtils.reportDecodeResult(false, decoderType);
        } finally {
            // Runs on every path past the library check, so error is logged even after a
            // successful decode.
            Log.e("imagecodec", error);
        }
        imageData = null;
        // A null result also ends with onDecodeFinished(null): a decode that throws gives
        // onDecodeFailed and then onDecodeFinished(null), and a missing file gives only
        // onDecodeFinished(null) with error set.
        if (bd == null && listener != null) {
            listener.onDecodeFinished(null);
        }
        return bd;
    }

    @Override
    public Bitmap decodeBitmap() {
        // No listener is passed, so callbacks are skipped; the result is null whenever decoding
        // produced no drawable.
        ImageDrawable drawable = createDrawable(null);
        if (drawable != null) {
            return drawable.getBitmap();
        }
        return null;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override // com.uc.imagecodec.export.IImageDecoder
    public IImageDecoder setConfig(ImageDrawable.Config config2) {
        this.config = config2;
        return this;
    }
}
