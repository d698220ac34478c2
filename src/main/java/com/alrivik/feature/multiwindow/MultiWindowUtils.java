/*
 * Sizing and bitmap helpers for window cards: one works out the snapshot area left after card
 * margins and fixed bars, the other turns any bitmap into a masked square icon.
 */
package com.alrivik.feature.multiwindow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bririlin.browser.R;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.feature.navigation.model.BgdViewContract;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.ui.resource.ResourceUtil;

public class MultiWindowUtils {

    /**
     * Each dimension is cut to an int before subtracting. Width loses two card side margins and
     * the web shot left margin twice; height loses the vertical margins, card header, header
     * shadow, toolbar and status bar. Example: width 1080 with margin_x 24 and web shot margin 8
     * gives 1080 - 48 - 16 = 1016.
     */
    public static int[] calculateSnapshotSize(int FULL_WIDTH, int FULL_HEIGHT) {
        int snapshot_width = FULL_WIDTH - (int) ResourceUtil.getDimension(R.dimen.multi_window_cardview_margin_x) * 2
                - (int) ResourceUtil.getDimension(R.dimen.multi_window_cardview_web_shot_marigin_left)
                - (int) ResourceUtil.getDimension(R.dimen.multi_window_cardview_web_shot_marigin_left);
        int snapshot_height = FULL_HEIGHT - (int) ResourceUtil.getDimension(R.dimen.multi_window_snapshot_margin_top)
                - (int) ResourceUtil.getDimension(R.dimen.multi_window_snapshot_margin_bottom)
                - (int) ResourceUtil.getDimension(R.dimen.multi_window_cardview_margin_bottom)
                - (int) ResourceUtil.getDimension(R.dimen.multi_window_cardview_header_height)
                - (int) ResourceUtil.getDimension(R.dimen.multi_window_header_shadow_height)
                - (int) ResourceUtil.getDimension(R.dimen.mutil_window_toolbar_height)
                - StatusBarManager.getInstance().getStatusBarHeight();
        return new int[]{snapshot_width, snapshot_height};
    }

    /**
     * Returns null for a null input or when the icon bitmap cannot be created.
     */
    public static Bitmap createIconBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int iconSize = (int) ResourceUtil.getDimension(R.dimen.multi_window_cardview2_icon_width);
        Bitmap newIcon = BitmapFactoryUtils.createBitmap(iconSize,iconSize, Bitmap.Config.ARGB_8888);
        if (newIcon != null) {
            Canvas canvas = new Canvas(newIcon);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            // The whole source is stretched to fill the square, so a 200x100 image loses its
            // aspect ratio; the mask is applied over the drawn icon afterwards.
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = new Rect(0, 0, iconSize, iconSize);
            canvas.drawBitmap(bitmap, src, dst, paint);
            BgdViewContract.applyMask(canvas, iconSize, iconSize);
        }
        return newIcon;
    }

}
