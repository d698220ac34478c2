/*
 * Implements a freehand brush that paints its stroke with a tiled bitmap pattern instead of a flat
 * color. Touch moves extend a path kept in the mPath extra, and lifting the finger hides the
 * handles and reports the change to the listener. The sprite cannot be moved.
 */
package graffiti.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;

import com.bririlin.browser.R;

public class MaskBrushSprite extends Sprite {
    private PathEffect effect = new CornerPathEffect(50);
    /**
     * The shader is shared by every instance and is built once, by the first constructor call,
     * with the pattern repeating in both directions.
     */
    private static Shader maskShader;

    public MaskBrushSprite(Context context) {
        if (maskShader == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mask_2);
            maskShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        movable = false;
    }

    @Override
    protected void onTouchMove(boolean down, float startX, float startY, float lastX, float lastY, float moveX, float moveY) {
        Path path = (Path) state.getExtra("mPath", new Path());
        if (down) {
            path.moveTo(startX, startY);
        } else {
            path.lineTo(moveX, moveY);
        }
    }

    @Override
    protected void onTouchUp() {
        handlesVisible = false;
        notifyChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(state.getStrokeWidth());
        // The shader supplies the pixels, and the opaque color keeps the paint's alpha at full.
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A corner radius of 50 rounds the joints between sampled touch points.
        paint.setPathEffect(effect);
        if (maskShader != null) {
            paint.setShader(maskShader);
        }
        Path path = (Path) state.getExtra("mPath", new Path());
        canvas.drawPath(path, paint);
    }
}
