package licensefilter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.main.license.LicenseItemCMSData;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the export pages of a license card: its sides laid out on A4 sheets in the card's typeset
 * mode (LicenseImageUtils: slots per sheet, slot rectangles, sheet count), rounded where the
 * license type has rounded corners, with the card's text watermark tiled over each sheet. Each
 * sheet is saved as a jpeg and returned as a cached image. Loads and draws bitmaps, so it runs on
 * a worker thread.
 */
public class LicensePageFetcher {

    /** A4 at 300 dpi (210 x 297 mm). GUESS: the print resolution of the sheets. */
    private static final int SHEET_WIDTH = 2480;
    private static final int SHEET_HEIGHT = 3508;

    private static final LicensePageFetcher INSTANCE = new LicensePageFetcher();

    public static LicensePageFetcher getInstance() {
        return INSTANCE;
    }

    /**
     * One cached image per sheet, in page order; an empty list when the card has no pages or its
     * mode has no layout. A side whose image cannot be loaded leaves its slot empty.
     */
    public List<CacheItem.SmartImageCache> fetchPages(@Nullable LicenseCardEditData card) {
        List<CacheItem.SmartImageCache> result = new ArrayList<>();
        if (card == null || card.getPages() == null || card.getPages().size() == 0) {
            return result;
        }
        float[] slotRects = LicenseImageUtils.computeLayoutPoints(card, card.getMode());
        if (slotRects == null) {
            return result;
        }
        int slotsPerSheet = LicenseImageUtils.getSlotsPerPage(card);
        int sheetCount = LicenseImageUtils.getPageCount(card);
        LicenseType licenseType = card.getLicenseType();
        boolean rounded = LicenseImageUtils.isRoundCornerType(licenseType);
        float roundRate = LicenseItemCMSData.getRoundRadiusRatio(licenseType.getName());
        // The card's source url holds its watermark text (blank = no watermark), as the edit
        // controller's watermark action reads it.
        Bitmap watermark = TextUtils.isEmpty(card.getSourceUrl()) ? null
                : LicenseImageUtils.createTextWatermark(card.getSourceUrl());
        SparseArray<LicenseCardEditData.LicensePageInfo> pages = card.getPages();
        for (int sheet = 0; sheet < sheetCount; sheet++) {
            List<Pair<Bitmap, float[]>> items = new ArrayList<>();
            for (int slot = 0; slot < slotsPerSheet && slot * 4 + 3 < slotRects.length; slot++) {
                int index = sheet * slotsPerSheet + slot;
                if (index >= pages.size()) {
                    break;
                }
                LicenseCardEditData.LicensePageInfo page = pages.valueAt(index);
                String path = page == null ? null : page.getPath(page.selectedType);
                if (page != null && TextUtils.isEmpty(path)) {
                    path = page.getPath(1);
                }
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                Bitmap side = LicenseImageUtils.loadRoundedBitmap(path, rounded, roundRate);
                if (side == null) {
                    continue;
                }
                items.add(new Pair<>(side, new float[]{slotRects[slot * 4], slotRects[slot * 4 + 1],
                        slotRects[slot * 4 + 2], slotRects[slot * 4 + 3]}));
            }
            Bitmap sheetBitmap = LicenseImageUtils.composeLicenseSheet(watermark, SHEET_WIDTH, SHEET_HEIGHT, items);
            CacheItem.BitmapCache bitmapCache = new CacheItem.BitmapCache(0L);
            bitmapCache.setBitmap(sheetBitmap);
            CacheItem.SmartImageCache sheetImage = CacheItem.SmartImageCache.convertToSmartImage(bitmapCache);
            // The sheet is on disk now; the side and sheet bitmaps are not needed any more.
            for (Pair<Bitmap, float[]> item : items) {
                item.first.recycle();
            }
            sheetBitmap.recycle();
            if (sheetImage != null) {
                result.add(sheetImage);
            }
        }
        return result;
    }
}
