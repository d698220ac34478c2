/*
 * Draws anchor segments over a seekbar track. Each valid AnchorPoint maps start and end over total
 * onto the bounds width, and the wrapped drawable is stretched into that span. When
 * VideoAnchorData is valid, it also draws circles at head and tail positions. Alpha, color filter
 * and opacity all come from or go to the wrapped drawable.
 */
package video.anchor;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.video.player.view.AnchorPoint;
import com.alrivik.feature.video.setanchor.VideoAnchorData;

import java.util.List;

public class AnchorDrawable extends Drawable {
    private List<AnchorPoint> anchorList;
    private VideoAnchorData anchorData;
    private Drawable drawable;
    private Paint paint;

    public AnchorDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
    }

    public void setAnchorData(VideoAnchorData anchorData) {
        this.anchorData = anchorData;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setAnchorList(@Nullable List<AnchorPoint> anchorList) {
        this.anchorList = anchorList;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (anchorList != null && !anchorList.isEmpty()) {
            Rect bounds = getBounds();
            Drawable anchor = this.drawable;
            int width = bounds.width();
            for (int i = 0; i < anchorList.size(); i++) {
                AnchorPoint anchorPoint = anchorList.get(i);
                if (anchorPoint != null) {
                    if (anchorPoint.isValid()) {
                        Rect anchorRect = new Rect(bounds);
                        // Float division keeps fractions. For example, start 30, end 45, total 120
                        // and width 400 give left 100 and right 150.
                        anchorRect.left = (int) ((anchorPoint.isValid() ? anchorPoint.start / (float) anchorPoint.total : -1) * width);
                        anchorRect.right = (int) ((anchorPoint.isValid() ? anchorPoint.end / (float) anchorPoint.total : -1) * width);
                        anchor.setBounds(anchorRect);
                        anchor.draw(canvas);
                    }
                }
            }
            // The head and tail circles take total from the first anchor point only, so positions
            // assume every point shares the same total.
            if (this.anchorData != null && this.anchorData.isValid() && anchorList != null && !anchorList.isEmpty()
                    && anchorList.get(0) != null) {
                // The paint is created once on first use, in semi-transparent white.
                if (paint == null) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(0x99FFFFFF);
                }
                float total = anchorList.get(0).total;
                Rect anchorRect = getBounds();
                int barWidth = anchorRect.width();
                // The radius is half the bounds height and also serves as the vertical centre, so
                // the circle fills the track's height; for example, height 8 gives radius 4 at y
                // 4.
                float range = anchorRect.height() / 2.0f;
                if (this.anchorData.getHead() != null && this.anchorData.getHead() > 0) {
                    float ratio = this.anchorData.getHead() / total;
                    // The head is measured from the start: head 10, total 100 and width 400 give a
                    // circle at x 40.
                    canvas.drawCircle((int) (ratio * barWidth), range, range, paint);
                }
                if (this.anchorData.getTail() != null && this.anchorData.getTail() > 0) {
                    float ratio = this.anchorData.getTail() / total;
                    // The tail is measured back from the end: tail 20 and total 100 give ratio
                    // 0.8, so the circle sits at x 320 on a width of 400.
                    ratio = 1 - ratio;
                    canvas.drawCircle((int) (ratio * barWidth), range, range, paint);
                }
            }
        }
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void getOutline(@NonNull Outline outline) {
        outline.setRect(getBounds());
        outline.setAlpha(drawable.getAlpha() / 255f);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the wrapped drawable changes; the circle paint keeps its own colour and alpha.
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }
}
