/*
 * Overlay element that draws the data's bitmap into its point bounds, optionally mirrored. While
 * its data is enabled it also draws move, scale and flip handles around the image through a
 * SelectionOverlayView. Hit tests, drags and resizes arrive as page fractions and are multiplied
 * by the data's page width and height, so the handles work in page units.
 */
package com.alrivik.feature.study.imageocr.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.NonNull;

import app.keyboard.AppContext;
import com.bririlin.browser.R;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;

public class ImageElement extends BaseElement  implements Transformable, Flippable, HandleListenable {
    private final Rect bitmapRect;
    /**
     * Handle overlay bound to this element's data at construction; it also receives the listener
     * and all drag and resize calls.
     */
    private final SelectionOverlayView handles;
    private boolean flipped;

    public ImageElement(@NonNull ElementData data) {
        super(data);
        handles = new SelectionOverlayView();
        bitmapRect = new Rect();
        flipped=false;
        ElementData elementData = data;
        handles.setElementData(elementData);
        Bitmap topRightBitmap = BitmapFactory.decodeResource(AppContext.getResources(), R.drawable.imageocr_icon_move);
        handles.setTopRightBitmap(topRightBitmap);
        Bitmap bottomRight = BitmapFactory.decodeResource(AppContext.getResources(), R.drawable.imageocr_icon_scale);
        handles.setBottomRightBitmap(bottomRight);
        Bitmap bottomLeft = BitmapFactory.decodeResource(AppContext.getResources(), R.drawable.imageocr_icon_flip);
        handles.setBottomLeftBitmap(bottomLeft);
    }

    @Override
    public boolean isFlippable() {
        return false;
    }
    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull Paint mPaint, @NonNull RectF cameraRect) {
       Rect mBitmapRect =bitmapRect;
       SelectionOverlayView handles =this.handles;
       ElementData elementData =data;
      try {
          Bitmap bitmap = elementData.getBitmap();   
          if (bitmap!=null){
              canvas.save();
              try {
                  // The mirror is applied around the centre of the bounds, so a flipped image
                  // stays in place. save, together with the restore in finally, keeps the mirror
                  // from reaching the handles or later elements.
                  canvas.scale(flipped?-1.0f:1.0f,1.0f,elementData.getPointBounds().centerX(),elementData.getPointBounds().centerY());
                  // The whole bitmap is the source and is stretched into the point bounds.
                  mBitmapRect.set(0,0, elementData.getBitmap().getWidth(), elementData.getBitmap().getHeight());
                  canvas.drawBitmap(elementData.getBitmap(), mBitmapRect, elementData.getPointBounds(), mPaint);
              } finally {
                  canvas.restore();
              }
          }
          path.reset();
          if (isVisible()){
              // The canvas X scale and the current bounds are passed to the handles on every draw,
              // since both can change between frames.
              Matrix matrix = canvas.getMatrix();
              float[] value = new float[9];
              matrix.getValues(value);
              final float scaleX = value[Matrix.MSCALE_X];
              handles.setScale(scaleX);
              handles.setBounds(elementData.getPointBounds());
              handles.draw(canvas,mPaint,cameraRect);
          }
      }catch (Exception e){
          // Any failure is logged, and the rest of this element is skipped for that frame.
          Log.w("ImageElement", "draw failed", e);
      }
    }

    /**
     * While the data is enabled the hit area is the handles' bounds; otherwise it is the point
     * bounds, and a null area never hits. Example: with a page width of 800, x = 0.5 becomes 400
     * before the inclusive edge checks.
     */
    @Override
    public boolean contains(float x, float y) {
        RectF rect;
        ElementData elementData =data;
        if (isVisible()){
            rect = handles.getHandleBounds();
        }else {
            rect= elementData.getPointBounds();
        }
        if (rect==null){
            return  false;
        }
        float px = x * elementData.getPageWidth();
        float py =y* elementData.getPageHeight();
        return px>= rect.left && px<=rect.right && py>=rect.top&&py<=rect.bottom;
    }

    @Override
    public void setHandleListener(SelectionOverlayView.HandleListener listener) {
        handles.setListener(listener);
    }

    @Override
    public void setFlipped(boolean flipped) {
        this.flipped=flipped;
    }

    /**
     * Only an enabled element's handles can be hit; the point is scaled to page units as in
     * contains.
     */
    @Override
    public boolean hitHandle(float x, float y) {
        if (isVisible()){
            ElementData elementData =data;
            float px = x * elementData.getPageWidth();
            float py =y* elementData.getPageHeight();
            return handles.hitHandle(px,py);
        }
        return false;
    }

    /**
     * Deltas are page fractions converted to page units; nothing happens while the data is
     * disabled.
     */
    @Override
    public void drag(float dx, float dy) {
        if (isVisible()){
            ElementData elementData =data;
            float px = dx * elementData.getPageWidth();
            float py =dy* elementData.getPageHeight();
            handles.drag(px,py);
        }
    }

    @Override
    public void resize(float left, float top, float right, float bottom) {
        if (isVisible()){
            ElementData elementData =data;
            float px = left * elementData.getPageWidth();
            float py =top* elementData.getPageHeight();
            float px1 = right * elementData.getPageWidth();
            float py1 = bottom * elementData.getPageHeight();
            handles.resize(px,py,px1,py1);
        }
    }
}
