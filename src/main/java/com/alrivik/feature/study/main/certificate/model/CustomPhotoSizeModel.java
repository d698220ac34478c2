/*
 * Validates a custom ID-photo size entered by the user and turns it into a usable size. Input goes
 * into sizeInfo2 through the dpi, width and height setters, which keep the four validity flags
 * current and drive getSizeHint. updateSizeInfo then copies sizeInfo2 into the inherited sizeInfo,
 * fills in whichever unit is missing, borrows face placement from the reference size with the
 * nearest ratio, and rebuilds idPhotoModel. reset or applyIdPhotoDefault must create sizeInfo2
 * before the other methods use it, and the dpi should be set before millimetre input.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import com.bririlin.browser.R;
import com.bririlin.quaramera.biz.idphoto.IDPhotoInfo;

import app.camera.stat.CertConfig;
import app.util5.StringUtils2;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class CustomPhotoSizeModel extends PhotoSizeModel{
    /**
     * Given a width in px, returns the heights in px that keep height/width between 1 and the
     * maximum ratio, clamped to 100..1536. At ratio 1.5, width 295 gives (295, 442), because 442.5
     * is floored.
     */
    @Nullable
    private Pair<Integer, Integer> computeWidthRange(int widthPx) {
        if (widthPx <= 0) {
            return null;
        }
        int low = (int) Math.ceil(1f*widthPx);

        // 正常值里面，高度像素有 100 的下限，宽度像素有 1024 的上限
        int high = (int) Math.floor(1f * widthPx * (CertConfig.isNewCertServeEnabled() ? 1.5625f : 1.5f));
        return new Pair<>(Math.max(low, 100), Math.min(high, 1536));
    }

    /**
     * Given a height in px, returns the widths that keep the ratio in range, clamped to 100..1024.
     * At ratio 1.5, height 413 gives (276, 413), because 275.3 is rounded up.
     */
    @Nullable
    private Pair<Integer, Integer> computeHeightRange(int heightPx) {
        if (heightPx <= 0) {
            return null;
        }
        int low = (int) Math.ceil(1f * heightPx / (CertConfig.isNewCertServeEnabled() ? 1.5625f : 1.5f));
        int high = (int) Math.ceil(1f * heightPx / 1f);
        return new Pair<>(Math.max(low, 100), Math.min(high, 1024));
    }


    /**
     * The size being edited, kept apart from sizeInfo until updateSizeInfo copies it. After the
     * no-argument constructor it is null.
     */
    private SizeInfo sizeInfo2;
    private boolean widthSet = false;
    private boolean heightSet = false;
    private boolean ratioValid = false;
    private boolean dpiValid = true;

    public CustomPhotoSizeModel() {
        this.sizeInfo = createDefaultSizeInfo();
    }

    /**
     * d is the height and w the width, in the same unit, and a zero on either side counts as out
     * of range. 413/295 = 1.4, which is inside.
     */
    private boolean isRatioWithin(int d, int w) {
        if (d == 0 || w == 0) {
            return false;
        }
        //高宽比 1:1 ~ 1:1.5，开启时 1:1 ~ 1:1.5625
        float ratio = 1f * d / w;
        return 1.0 <= ratio && ratio <= (CertConfig.isNewCertServeEnabled() ? 1.5625 : 1.5);
    }

    private SizeInfo createDefaultSizeInfo() {
        SizeInfo sizeInfo = new SizeInfo();
        sizeInfo.setSizeId(9999);
        sizeInfo.setGroupName("自定义");
        sizeInfo.setSizeName("自定义");
        sizeInfo.setDpi("300");
        sizeInfo.setColorList("灰色、白色、红色、蓝色");
        sizeInfo.setFaceYCenter(1.f);
        sizeInfo.setFaceWRatio(1.f);
        return sizeInfo;
    }

    public CustomPhotoSizeModel(SizeInfo sizeInfo) {
        super(sizeInfo);
        idPhotoModel = new IDPhotoInfo(
                this.sizeInfo.getSizeId(),
                this.sizeInfo.getSizeName(),
                this.sizeInfo.getPxWidth(),
                this.sizeInfo.getPxHeight(),
                this.sizeInfo.getWidth(),
                this.sizeInfo.getHeight(),
                "");
        this.sizeLimitRange = new Pair<>(0, Integer.MAX_VALUE);
    }

    /**
     * Rounds dpi/25.4 × mm to the nearest integer: at 300 dpi, 25 mm is 295.3, giving 295, and 35
     * mm is 413.4, giving 413.
     */
    public static int mmToPx(int mm, int dpi) {
        return (int) Math.rint(1f * dpi / 25.4f * mm);
    }

    /**
     * A result of 0 makes mmToPx return 0, which the millimetre setters reject.
     */
    private int getDpi() {
        if (this.sizeInfo2 == null) {
            return 0;
        }
        return StringUtils2.parseIntOrDefault(this.sizeInfo2.getDpi(), 0);
    }

    /**
     * Converts the px bounds back to mm: at 300 dpi, 25 mm → 295 px → (295, 442) px → (25, 37) mm.
     * Returns null when the converted width is not positive, as with a dpi of 0.
     */
    public Pair<Integer, Integer> getWidthRangeMm() {
        Pair<Integer, Integer> widthRangePx = computeWidthRange(mmToPx(sizeInfo2.getWidth(), getDpi()));
        if (widthRangePx == null) {
            return null;
        }
        int id = (int) Math.rint(widthRangePx.first / (getDpi() / 25.4f));
        int sd = (int) Math.floor(widthRangePx.second / (getDpi() / 25.4f));
        return new Pair<>(id, sd);
    }

    public Pair<Integer, Integer> getWidthRangePx() {
        return computeWidthRange(sizeInfo2.getPxWidth());
    }

    public Pair<Integer, Integer> getHeightRangePx() {
        return computeHeightRange(sizeInfo2.getPxHeight());
    }

    /**
     * 35 mm at 300 dpi → 413 px → (276, 413) px → (24, 35) mm, with the lower bound rounded up.
     */
    public Pair<Integer, Integer> getHeightRangeMm() {
        Pair<Integer, Integer> heightRangePx = computeHeightRange(mmToPx(sizeInfo2.getHeight(), getDpi()));
        if (heightRangePx == null) {
            return null;
        }
        int id = (int) Math.ceil(heightRangePx.first / (getDpi() / 25.4f));
        int sd = (int) Math.rint(heightRangePx.second / (getDpi() / 25.4f));
        return new Pair<>(id, sd);
    }

    public boolean isDpiValid() {
        return dpiValid;
    }

    public boolean isHeightSet() {
        return heightSet;
    }

    public boolean isRatioValid() {
        return ratioValid;
    }

    public boolean isComplete() {
        return this.widthSet && this.heightSet && this.ratioValid && this.dpiValid;
    }

    public boolean isWidthSet() {
        return widthSet;
    }

    public void clearSize() {
        if (sizeInfo2 == null) {
            return;
        }
        this.widthSet = false;
        this.heightSet = false;
        this.ratioValid = false;
        sizeInfo2.setPxHeight(0);
        sizeInfo2.setPxWidth(0);
        sizeInfo2.setWidth(0);
        sizeInfo2.setHeight(0);
    }

    /**
     * A zero mm dimension means mm values are derived from px; otherwise any missing px values
     * come from mm. For example, 295 x 413 px at 300 dpi becomes 25 x 35 mm. limit becomes the
     * upper end of sizeLimitRange.
     */
    @SuppressLint("DefaultLocale")
    public void updateSizeInfo(int limit, boolean isMm) {
        int widthPx = sizeInfo2.getPxWidth();
        int heightPx = sizeInfo2.getPxHeight();
        int width = sizeInfo2.getWidth();
        int height = sizeInfo2.getHeight();
        int dpi = getDpi();
        if (width == 0 || height == 0) {
            //mm
            width = (int) Math.rint(1f * widthPx / (dpi / 25.4f));
            height = (int) Math.rint(1f * heightPx / (dpi / 25.4f));
        } else {
            // px
            if (heightPx == 0 || widthPx == 0) {
                heightPx = mmToPx(height, dpi);
                widthPx = mmToPx(width, dpi);
            }
        }
        sizeInfo.setPxWidth(widthPx);
        sizeInfo.setPxHeight(heightPx);
        sizeInfo.setWidth(width);
        sizeInfo.setHeight(height);
        sizeInfo.setDpi(String.valueOf(dpi));
        String name = isMm ? String.format("%dx%dmm", sizeInfo.getWidth(), sizeInfo.getHeight()) : String.format("%dx%dpx", sizeInfo.getPxWidth(), sizeInfo.getPxHeight());
        sizeInfo.setSizeName(name);
        //相机默认推荐尺寸和参考尺寸选一个距离最小的比例
        List<PhotoSizeModel> list = SizeRepository.getAll();
        SizeInfo selectSizeInfo = null;
        // r starts at 1.0, so a reference size is chosen only if its ratio differs by less than
        // 1.0. cropFlag 1 entries are skipped, and on a tie the earlier entry is kept.
        double r = 1.0;
        double pxRatio = (double) sizeInfo.getPxWidth() / sizeInfo.getPxHeight();
        for (PhotoSizeModel model : list) {
            SizeInfo currInfo = model.sizeInfo;
            if (currInfo.getCropFlag() == 1) {
                continue;
            }
            double ratio = (double) model.getWidth() / model.getSizeHeight();
            double currR = Math.abs(pxRatio - ratio);
            if (currR < r) {
                r = currR;
                selectSizeInfo = currInfo;
            }
        }
        if (selectSizeInfo != null) {
            sizeInfo.setFaceWRatio(selectSizeInfo.getFaceWRatio());
            sizeInfo.setFaceYCenter(selectSizeInfo.getFaceYCenter());
        }
        idPhotoModel = new IDPhotoInfo(
                sizeInfo.getSizeId(),
                sizeInfo.getSizeName(),
                sizeInfo.getPxWidth(),
                sizeInfo.getPxHeight(),
                sizeInfo.getWidth(),
                sizeInfo.getHeight(),
                "");
        sizeLimitRange = new Pair<>(0, limit);
    }

    /**
     * These values match mmToPx at 300 dpi. dpiValid and the stored dpi are left as they are.
     */
    public void applyIdPhotoDefault() {
        if (sizeInfo2 == null) {
            sizeInfo2 = new SizeInfo();
        }
        widthSet = true;
        heightSet = true;
        ratioValid = true;
        sizeInfo2.setWidth(25);
        sizeInfo2.setHeight(35);
        sizeInfo2.setPxWidth(295);
        sizeInfo2.setPxHeight(413);
    }

    @Override
    public String getDisplayName() {
        String name = this.sizeInfo.getSizeName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    /**
     * The default size has a dpi of 300, so millimetre input converts at 300 dpi until setDpi
     * changes it.
     */
    public void reset() {
        this.sizeInfo2 = createDefaultSizeInfo();
        this.widthSet = false;
        this.heightSet = false;
        this.ratioValid = false;
        this.dpiValid = true;
    }

    /**
     * Accepts 10 to 600 inclusive. An out-of-range value only clears dpiValid and keeps the
     * previous dpi for conversions.
     */
    public void setDpi(int dpi) {
        if (dpi >= 10 && 600 >= dpi) {
            this.dpiValid = true;
            sizeInfo2.setDpi(String.valueOf(dpi));
        } else {
            this.dpiValid = false;
        }
    }

    /**
     * Valid when the height converts to 100..1536 px at the current dpi. Invalid input keeps the
     * old height unless it is 0, which clears it.
     */
    public void setHeightMm(int height) {
        int px = mmToPx(height, getDpi());
        if (px >= 100 && 1536 >= px) {
            heightSet = true;
            sizeInfo2.setHeight(height);
            ratioValid = isRatioWithin(sizeInfo2.getHeight(), sizeInfo2.getWidth());
        } else {
            if (height == 0) {
                sizeInfo2.setHeight(0);
            }
            heightSet = false;
        }
    }

    public void setHeightPx(int height) {
        if (height >= 100 && 1536 >= height) {
            heightSet = true;
            sizeInfo2.setPxHeight(height);
            ratioValid = isRatioWithin(sizeInfo2.getPxHeight(), sizeInfo2.getPxWidth());
        } else {
            if (height == 0) {
                sizeInfo2.setPxHeight(0);
            }
            heightSet = false;
        }
    }

    /**
     * Width accepts 100..1024 px, a narrower range than height's 100..1536.
     */
    public void setWidthPx(int width) {
        if (width >= 100 && 1024 >= width) {
            widthSet = true;
            sizeInfo2.setPxWidth(width);
            ratioValid = isRatioWithin(sizeInfo2.getPxHeight(), sizeInfo2.getPxWidth());
        } else {
            if (width == 0) {
                sizeInfo2.setPxWidth(0);
            }
            widthSet = false;
        }
    }

    /**
     * Width in mm is checked against the same 1024 px limit that setWidthPx uses.
     */
    public void setWidthMm(int width) {
        int px = mmToPx(width, getDpi());
        if (px >= 100 && 1024 >= px) {
            widthSet = true;
            sizeInfo2.setWidth(width);
            ratioValid = isRatioWithin(sizeInfo2.getHeight(), sizeInfo2.getWidth());
        } else {
            if (width == 0) {
                sizeInfo2.setWidth(0);
            }
            widthSet = false;
        }
    }

    /**
     * Checks in order: nothing set, only width set (shows the height range it allows), only height
     * set, ratio, dpi, then all valid. A null range gets its own message.
     */
    public String getSizeHint(boolean isMm) {
        if (!widthSet && !heightSet) {
            return ResourceUtil.getString(R.string.CustomPhotoSizeModel_bad3d558);
        }
        if (widthSet && !heightSet) {
            Pair<Integer, Integer> widthPxRange = isMm ? getWidthRangeMm() : getWidthRangePx();
            if (widthPxRange == null) {
                return ResourceUtil.getString(R.string.CustomPhotoSizeModel_2aa70c8a);
            }
            return String.format(ResourceUtil.getString(R.string.CustomPhotoSizeModel_a040903c), widthPxRange.first, widthPxRange.second);
        }
        if (!widthSet && heightSet) {
            Pair<Integer, Integer> heightPxRange = isMm ? getHeightRangeMm() : getHeightRangePx();
            if (heightPxRange == null) {
                return ResourceUtil.getString(R.string.CustomPhotoSizeModel_06655711);
            }
            return String.format(ResourceUtil.getString(R.string.CustomPhotoSizeModel_41701833), heightPxRange.first, heightPxRange.second);
        }
        if (!ratioValid) {
            return ResourceUtil.getString(R.string.CustomPhotoSizeModel_6d55730b);
        }
        if (!dpiValid) {
            return ResourceUtil.getString(R.string.CustomPhotoSizeModel_771985a2);
        }
        return ResourceUtil.getString(R.string.CustomPhotoSizeModel_7e2520e8);
    }

    /**
     * Reads the committed sizeInfo, not sizeInfo2. Locale.ENGLISH keeps the digits ASCII.
     */
    public String getPxSizeText() {
        return String.format(Locale.ENGLISH, "%dx%dpx", this.sizeInfo.getPxWidth(), this.sizeInfo.getPxHeight());
    }
}
