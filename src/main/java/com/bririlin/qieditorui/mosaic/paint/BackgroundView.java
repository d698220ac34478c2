/*
 * Draws the loaded bitmap beneath the painted layer, placed on screen by a DisplayState that the
 * other layers share. onDraw and getDisplayMatrix apply the same scale-then-offset mapping, so the
 * matrix can be inverted to convert between view and bitmap coordinates.
 */
package com.bririlin.qieditorui.mosaic.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import gesture2.DisplayState;

/**
 * @see #getDisplayMatrix() 将Bitmap在屏幕上的显示过程抽象成Matrix, 根据上面抽出来的ViewMatrix可以实现 "View坐标"<--->"位图坐标"的转换
 * 将Bitmap在屏幕中由ViewMatrix映射的过程 逆向求得得到 位图坐标和View坐标的转换
 */

public class BackgroundView extends View implements CanvasDrawable {

    private Bitmap bitmap;

    private DisplayState displayState;

    /**
     * FILTER_BITMAP_FLAG smooths the bitmap whenever the display scale is not 1.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


    public BackgroundView(Context context){
        super(context);
    }

    public void setDisplayState(DisplayState displayState){
        this.displayState = displayState;
    }

    /**
     * Besides this null check, onDraw also tests isRecycled, so drawing skips a bitmap that was
     * recycled elsewhere.
     */
    public void recycleBitmap(){
        if (bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    /**
     * @see DisplayState
     * @return 把Bitmap在屏幕上的显示 由矩阵的形式描述出来
     */
    public Matrix getDisplayMatrix(){
        // Returns the identity matrix before a DisplayState is set. Otherwise a bitmap point maps
        // to point × scale + (translate + origin); with scale 0.5 and an offset of 100, bitmap x
        // 200 lands at view x 200.
        Matrix matrix = new Matrix();
        if (displayState == null) {
            return matrix;
        }
        matrix.postScale(displayState.getScale(), displayState.getScale());
        matrix.postTranslate(displayState.translateX + displayState.originX, displayState.translateY + displayState.originY);
        return matrix;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || displayState == null || bitmap.isRecycled()) return;
        // Canvas calls pre-concatenate, so translating and then scaling here equals the
        // scale-then-translate matrix above. The save/restore pair keeps the transform out of
        // later drawing.
        int sc = canvas.save();
        canvas.translate(
            displayState.translateX + displayState.originX,
            displayState.translateY + displayState.originY
        );
        canvas.scale(displayState.getScale(), displayState.getScale());
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restoreToCount(sc);
    }

}
