// Stand-in for the maker's barcode engine (not taken from any registry): decodes a Bitmap with ZXing (served) via
// MaEngineAPI.
package com.alipay.ma.analyze.api;

import android.graphics.Bitmap;

import com.alipay.ma.EngineType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.google.zxing.RGBLuminanceSource;

public class MaAnalyzeAPI {
    public static DecodeResult[] decode(Bitmap bitmap, int codeType, int maxCodes, boolean useNative) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        MaEngineAPI engine = new MaEngineAPI();
        engine.setSubScanType(codeType == DecodeType.QRCODE.getCodeType() ? EngineType.QRCODE
                : codeType == DecodeType.BARCODE.getCodeType() ? EngineType.BAR : EngineType.ALL);
        try {
            DecodeResult[] results = engine.decode(new RGBLuminanceSource(width, height, pixels), 0, 0);
            if (results != null && maxCodes > 0 && results.length > maxCodes) {
                DecodeResult[] limited = new DecodeResult[maxCodes];
                System.arraycopy(results, 0, limited, 0, maxCodes);
                return limited;
            }
            return results;
        } finally {
            engine.destroy();
        }
    }
}
