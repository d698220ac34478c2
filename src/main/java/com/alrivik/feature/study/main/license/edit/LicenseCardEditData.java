/*
 * Holds one license card being edited: its pages keyed by index, license type, layout mode, source
 * URL, extra stat fields and a generated id. Each LicensePageInfo keeps per-image-type file and
 * thumbnail paths in PaperImage slots created up front, plus the page's geometry and filter state.
 * Setting the license type also resets the mode, so setMode must be called after it to override
 * that mode.
 */
package com.alrivik.feature.study.main.license.edit;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.brivanix.utils.ProImageUtils;
import app.scan.detect.SmartDetResult;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LicenseCardEditData {

    /**
     * Sparse map from page index to page; the keys need not be contiguous.
     */
    private SparseArray<LicensePageInfo> pages = new SparseArray<>();
    private LicenseType licenseType;
    private String sourceUrl = null;

    private Map<String,String> extras = new HashMap<>();
    /**
     * Stays "single" until setLicenseType or setMode changes it.
     */
    private String mode = "single";
    private String id;

    /**
     * Builds the id from the device id, the low 24 bits of nanoTime (0 to 16777215) and a random
     * int, joined by hyphens. For example, nanoTime 0x12345678 keeps 0x345678 = 3430008. A
     * negative random int yields a double hyphen.
     */
    public LicenseCardEditData() {
        long time = System.nanoTime();
        time = time & 0xffffff;
        String baseString = UtdidProvider.getUtdid() + "-" + time + "-" + new Random().nextInt();
        id = baseString;
    }

    public LicenseCardEditData putPage(int index, LicensePageInfo page) {
        // SparseArray.append is tuned for keys larger than all existing ones. Otherwise it behaves
        // like put and replaces any page already at that index.
        pages.append(index, page);
        return this;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the live array, not a copy, so changes made through it alter the card.
     */
    public SparseArray<LicensePageInfo> getPages() {
        return pages;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public Map<String, String> getExtras() {
        // Returns a fresh copy, so callers cannot change the stored extras through it.
        HashMap<String, String> hashMap = new HashMap<>();
        if (extras != null && !extras.isEmpty()) {
            hashMap.putAll(extras);
        }
        return hashMap;
    }

    public String getMode() {
        return mode;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Replaces any page at index i and returns false only if put throws.
     */
    public boolean putPageSafely(int i, LicensePageInfo page) {
        try {
            pages.put(i, page);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    public LicenseCardEditData setLicenseType(LicenseType licenseType) {
        this.licenseType = licenseType;
        // The mode follows the type each time the type is set.
        mode = LicenseType.getTypesetMode(licenseType);
        return this;
    }

    public void addExtras(Map<String,String> map) {
        // Null or empty maps are ignored; other entries overwrite existing keys.
        if (map == null || map.isEmpty()) {
            return;
        }
        extras.putAll(map);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public LicenseCardEditData setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        return this;
    }

    public static class LicensePageInfo extends BaseImageInfo {
        public String originalPath;
        public String thumbnailPath;
        public String processedPath;
        public float[] corners;
        public float scale;
        public boolean flipped;
        public int filterType;
        public float rotation2;
        public ProImageUtils.DecodeInfo detectResult;
        public int paperType = 0;
        public int cropType = 0;
        public int selectedType = 1;
        public boolean processed = false;
        public Rect bounds;

        public RectF cropRect;
        public float[] edgePoints;

        public float[] warpMatrix;
        public float[] transform;

        private final HashMap<Integer, PaperImage> imageMap = new HashMap<>();

        public LicensePageInfo() {
            // Slots 0 and 1 are created first, so any buildFilterMap entries with the same keys
            // replace them.
            imageMap.put(0, new PaperImage(0));
            imageMap.put(1, new PaperImage(1));
            imageMap.putAll(LicenseFilterConfig.buildFilterMap());
        }

        /**
         * Clears the file and thumbnail paths in every slot and keeps the slots themselves.
         */
        // The detector's corner result is the page's correction result (LicensePostProcessNode reads it there);
        // the public detectResult field holds the decode info (size, rotation) of the source image.
        public SmartDetResult getDetectResult() {
            return getCorrectionResult();
        }

        public void setDetectResult(SmartDetResult detectResult) {
            setCorrectionResult(detectResult);
        }

        public void clearPaths() {
            // Null slot values are skipped.
            for (Map.Entry<Integer, PaperImage> entry : imageMap.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().setThumbnailPath(null);
                    entry.getValue().setFilePath(null);
                }
            }
        }

        public Bitmap loadBitmap() {
            // Uses the selected type's file path and falls back to slot 1 when that path is blank.
            // The flipped and rotation2 settings are passed to the loader.
            String path = getPath(selectedType);
            if (StringUtils2.isBlank(path)) {
                path = getPath(1);
            }
            return LicenseImageUtils.loadRoundedBitmap(path, flipped, rotation2);
        }

        /**
         * An unknown type returns null, the same as a known slot that has no path yet.
         */
        public String getPath(@PaperImageType int type) {
            PaperImage paperImage = imageMap.get(type);
            if (paperImage == null) {
                return null;
            } else {
                return paperImage.getFilePath();
            }
        }

        public String getSecondaryPath(@PaperImageType int type) {
            PaperImage paperImage = imageMap.get(type);
            if (paperImage == null) {
                return null;
            } else {
                return paperImage.getThumbnailPath();
            }
        }

        /**
         * Writes to a missing slot are silently dropped; setPath never creates a slot.
         */
        public void setPath(@PaperImageType int type, String path) {
            PaperImage paperImage = imageMap.get(type);
            if (paperImage == null) {
                return;
            }
            paperImage.setFilePath(path);
        }

        public void setSecondaryPath(@PaperImageType int type, String path) {
            PaperImage paperImage = imageMap.get(type);
            if (paperImage == null) {
                return;
            }
            paperImage.setThumbnailPath(path);
        }
    }
}
