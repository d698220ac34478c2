// Stand-in for the maker's barcode engine (not taken from any registry): decodes with ZXing (served). doProcess reads
// the luminance plane of a camera frame within the crop rectangle and returns every code found.
package com.alipay.ma.analyze.api;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.alipay.ma.EngineType;
import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class MaEngineAPI {
    private final MultiFormatReader reader = new MultiFormatReader();
    private EngineType subScanType = EngineType.ALL;

    public void init(Context context, Map<String, Object> config) {
        applyHints();
    }

    public void setSubScanType(EngineType type) {
        if (type != null) {
            subScanType = type;
            applyHints();
        }
    }

    private void applyHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if (subScanType != EngineType.BAR) {
            formats.add(BarcodeFormat.QR_CODE);
            formats.add(BarcodeFormat.DATA_MATRIX);
            formats.add(BarcodeFormat.PDF_417);
        }
        if (subScanType != EngineType.QRCODE) {
            formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * @param frame      the frame, its first plane being luminance, rows of {@code rowStride} bytes
     * @param crop       the area to scan
     * @param originSize the frame's width and height
     */
    public DecodeResult[] doProcess(byte[] frame, Rect crop, Point originSize, int rowStride, int dataFormat,
                                    float scaleFactor) {
        if (frame == null || originSize == null) {
            return null;
        }
        int frameHeight = originSize.y;
        Rect area = crop != null ? new Rect(crop) : new Rect(0, 0, originSize.x, originSize.y);
        if (!area.intersect(0, 0, Math.min(rowStride, originSize.x), frameHeight) || area.isEmpty()) {
            return null;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(frame, rowStride, frameHeight, area.left, area.top,
                area.width(), area.height(), false);
        return decode(source, area.left, area.top);
    }

    DecodeResult[] decode(LuminanceSource source, int offsetX, int offsetY) {
        try {
            Result[] results = new GenericMultipleBarcodeReader(reader)
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
            DecodeResult[] out = new DecodeResult[results.length];
            for (int i = 0; i < results.length; i++) {
                out[i] = toDecodeResult(results[i], offsetX, offsetY);
            }
            return out;
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static DecodeResult toDecodeResult(Result result, int offsetX, int offsetY) {
        DecodeResult out = new DecodeResult();
        out.strCode = result.getText();
        BarcodeFormat format = result.getBarcodeFormat();
        out.type = format == BarcodeFormat.QR_CODE ? ResultMaType.QR.getType()
                : format == BarcodeFormat.DATA_MATRIX ? ResultMaType.DM.getType()
                : format == BarcodeFormat.PDF_417 ? ResultMaType.PDF417.getType()
                : ResultMaType.PRODUCT.getType();
        ResultPoint[] points = result.getResultPoints();
        int n = points == null ? 0 : points.length;
        out.xCorner = new int[n];
        out.yCorner = new int[n];
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            int px = (int) points[i].getX() + offsetX;
            int py = (int) points[i].getY() + offsetY;
            out.xCorner[i] = px;
            out.yCorner[i] = py;
            minX = Math.min(minX, px);
            minY = Math.min(minY, py);
            maxX = Math.max(maxX, px);
            maxY = Math.max(maxY, py);
        }
        if (n > 0) {
            out.x = minX;
            out.y = minY;
            out.width = maxX - minX;
            out.height = maxY - minY;
        }
        return out;
    }

    public void destroy() {
        reader.reset();
    }
}
