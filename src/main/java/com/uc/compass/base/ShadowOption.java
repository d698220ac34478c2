/*
 * Holds one parsed box-shadow: integer offsets, blur and spread, plus the color text as given.
 * parse splits a five-part definition and, depending on the Policy bits, halves the blur and
 * converts dp values to px. It returns null on any failure. getTopSize and getBottomSize then
 * derive how far the shadow reaches above and below from blurRadius and offsetY.
 */
package com.uc.compass.base;

import android.text.TextUtils;

public class ShadowOption {
    /**
     * The values are bit flags combined with |. The one-argument parse passes HALF_BLUR_RADIUS |
     * DP_TO_PX, which is 3.
     */
    @interface Policy {
        // 不做处理
        int NONE = 0;
        // 模糊半径减半
        int HALF_BLUR_RADIUS = 0x01;
        // dp 转换为 px
        int DP_TO_PX = 0x02;
    }

    // 偏移量，右侧为正
    public int offsetX = 0;
    // 偏移量，下方为正
    public int offsetY = 0;
    // 模糊半径
    public int blurRadius = 0;
    // 尺寸调整
    public int spreadRadius = 0;
    // 颜色
    public String shadowColor;

    public static ShadowOption parse(String boxShadow) {
        return parse(boxShadow, Policy.HALF_BLUR_RADIUS | Policy.DP_TO_PX);
    }

    /**
     * 获取阴影上边界的增量
     */
    public int getTopSize(){
        // A downward offset shrinks the top extent: blurRadius 10 with offsetY 4 gives 6. The
        // result goes negative when offsetY exceeds the blur.
        return blurRadius - offsetY;
    }

    /**
     * 获取阴影下边界的增量
     */
    public int getBottomSize(){
        // Mirrors getTopSize, so the same values give 14. spreadRadius is not counted in either
        // extent.
        return blurRadius + offsetY;
    }

    @Override
    public String toString() {
        return "offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", blurRadius="+ blurRadius +
                ", spreadRadius="+ spreadRadius +
                ", shadowColor="+ shadowColor;
    }

    /**
     * 解析 "offsetX offsetY blurRadius spreadRadius color" 格式的阴影定义
     * @param boxShadow
     * @param policy @see {@link Policy}
     * @return 解析失败时返回 null
     */
    public static ShadowOption parse(String boxShadow, int policy) {
        // optimize string
        String optimized = TextUtils.isEmpty(boxShadow) ? null : boxShadow.trim();
        // Null, empty or whitespace-only input returns null before any splitting.
        if (TextUtils.isEmpty(optimized)) {
            return null;
        }

        // split into at most 5 parts, the color keeps the rest
        String[] data = optimized.split("\\s+", 5);
        // Fewer than five tokens returns null. Because of the split limit, extra whitespace stays
        // inside the color; for example, "0 2 8 0 rgba(0, 0, 0, 0.3)" keeps "rgba(0, 0, 0, 0.3)"
        // whole.
        if (data.length == 5) {
            try {
                int offsetX = CommonUtil.parseIntJS(data[0]);
                int offsetY = CommonUtil.parseIntJS(data[1]);
                int blurRadius = CommonUtil.parseIntJS(data[2]);
                int spreadRadius = CommonUtil.parseIntJS(data[3]);
                String color = data[4];
                if ((policy & Policy.HALF_BLUR_RADIUS) != 0) {
                    // Integer division truncates, so a blur of 9 becomes 4. Halving happens before
                    // the dp conversion.
                    blurRadius /= 2;
                }
                if ((policy & Policy.DP_TO_PX) != 0) {
                    // Zero values skip dp2pxI and stay 0.
                    offsetX = offsetX != 0 ? ResUtil.dp2pxI(offsetX) : 0;
                    offsetY = offsetY != 0 ? ResUtil.dp2pxI(offsetY) : 0;
                    blurRadius = blurRadius != 0 ? ResUtil.dp2pxI(blurRadius) : 0;
                    spreadRadius = spreadRadius != 0 ? ResUtil.dp2pxI(spreadRadius) : 0;
                }
                ShadowOption parsed = new ShadowOption();
                parsed.offsetX = offsetX;
                parsed.offsetY = offsetY;
                parsed.blurRadius = blurRadius;
                parsed.spreadRadius = spreadRadius;
                parsed.shadowColor = color;
                return parsed;
            } catch (Exception e) {
                // Any exception from number parsing or conversion lands here and falls through to
                // the null return. Callers therefore get either a fully filled option or null.
                Log.e("BoxShadow", "parse error", e);
            }
        }

        return null;
    }
}
