/*
 * Draws a bitmap through a grid mesh whose cells are about five pixels on a side. onSizeChanged
 * rebuilds the grid so that each vertex sits at its own grid position, which spreads the bitmap
 * over the whole view. draw adds nothing to the default drawing while no bitmap is set or the
 * bitmap has been recycled. getSuckInDuration turns the view's diagonal and the acceleration into
 * a time in milliseconds.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ALatinView extends View {
  private int width;
  private int height;
  /**
   * Acceleration in pixels per second squared, read by getSuckInDuration; it stays 1600 until
   * setAcceleration replaces it.
   */
  private double acceleration = 1600.0;

  private int meshCols;
  private int meshRows;

  private float[] meshVerts;
  private float[] meshTexCoords;

  private Bitmap image;

  public ALatinView(Context context) {
    super(context);
  }

  private double getAcceleration() {
    return acceleration;
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    if (image == null || image.isRecycled()) {
      return;
    }
    // No colour array is passed, so the bitmap's own pixels are drawn at the vertex positions.
    canvas.drawBitmapMesh(image, meshCols, meshRows, meshVerts, 0, null, 0, null);
  }

  public long getSuckInDuration() {
    int width = getWidth();
    int height = getHeight();
    // This is the time for uniform acceleration from rest to cover the diagonal d, t = sqrt(2d/a);
    // for a 300 by 400 view d is 500, so t = sqrt(1000/1600), about 0.79 s, returned as 790 ms.
    double t = Math.sqrt(2 * Math.sqrt(width * width + height * height) / getAcceleration());
    return (long) (t * 1000);
  }

  public boolean isSuckingIn() {
    return false;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (image != null) {
      setMeasuredDimension(image.getWidth(), image.getHeight());
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    width = getWidth();
    height = getHeight();
    meshCols = width / 5;  // 从上到小划分了多少列
    meshRows = height / 5;  // 从左到右划分了多少行
    // A grid of c by r cells has (c+1)(r+1) vertices of two floats each; a 100 by 50 view gives 20
    // by 10 cells and 21*11*2 = 462 floats.
    int meshArraySize = (meshCols + 1) * (meshRows + 1) * 2;
    meshVerts = new float[meshArraySize];
    meshTexCoords = new float[meshArraySize];
    int index = 0;
    // Vertices are stored row by row and left to right within a row, the order drawBitmapMesh
    // reads them in.
    for (int row = 0; row <= meshRows; ++row) {
      float yy = height * row / ((float) meshRows);
      for (int col = 0; col <= meshCols; ++col) {
        float xx = width * col / ((float) meshCols);
        meshTexCoords[index * 2 + 0] = xx;
        meshTexCoords[index * 2 + 1] = yy;
        meshVerts[index * 2 + 0] = xx;
        meshVerts[index * 2 + 1] = yy;
        index += 1;
      }
    }
  }

  public void setAcceleration(double acceleration) {
    this.acceleration = acceleration;
  }

  public void setImage(Bitmap image) {
    this.image = image;
  }

  public void setListener(SuckInListener l) {
  }

  public interface SuckInListener {
  }
}
