/*
 * Drawable that copies one large bitmap into 1024x1024 ARGB_8888 tiles and draws them back at
 * their offsets. The tiles are built column by column and stored in one list indexed as column
 * times rowCount plus row, and draw walks them in the same order. If any tile cannot be allocated,
 * the tiles made so far are recycled and the constructor throws.
 */
package com.uc.imagecodec.decoder.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;

import com.uc.imagecodec.export.ImageDrawable;

import java.util.ArrayList;
import java.util.List;

public class TiledBitmapDrawable extends ImageDrawable {

  private int rowCount;
  private int columnCount;
  private int imageWidth;
  private int imageHeight;
  private int tileWidth;
  private int tileHeight;
  public static final int DEFAULT_VALUE = 0;
  private List<Bitmap> tiles = new ArrayList<Bitmap>();

  public TiledBitmapDrawable(Bitmap inBitmap) throws Exception {
    tileWidth = tileHeight = 1024;
    imageWidth = inBitmap.getWidth();
    imageHeight = inBitmap.getHeight();
    // Ceiling division, so a 2500x1500 image gives 3 columns and 2 rows, with a 452-pixel last
    // column and a 476-pixel last row.
    columnCount = (imageWidth % tileWidth) == DEFAULT_VALUE ? (imageWidth / tileWidth) : (imageWidth / tileWidth + 1);
    rowCount = (imageHeight % tileHeight) == 0 ? (imageHeight / tileHeight) : (imageHeight / tileHeight + 1);
    // Always large enough for one tile: a tile has at most 1024 rows, each no wider than both 1024
    // and imageWidth.
    int[] pixels = new int[imageWidth * tileWidth];

    for (int x = 0; x < columnCount; x++) {
      // The last column takes only the remaining width.
      int width = (x + 1) * tileWidth >= imageWidth ? (imageWidth - x * tileWidth) : tileWidth;

      for (int y = 0; y < rowCount; y++) {
        int height = (y + 1) * tileHeight >= imageHeight ? (imageHeight - y * tileHeight) : tileHeight;

        Bitmap bitmap = ImageCodecUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888, true);
        if (bitmap != null) {
          // Copies the tile region with a stride equal to the tile width, so the same pixels
          // buffer can be written straight into the new tile.
          inBitmap.getPixels(pixels, 0, width, x * tileWidth, y * tileHeight, width, height);
          bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
          tiles.add(bitmap);
        } else {
          for (Bitmap tile : tiles) {
            if (tile != null) {
              tile.recycle();
            }
          }
          throw new Exception("Get null native bitmap !");
        }
      }
    }
  }

  @Override
  public void draw(Canvas canvas) {
    for (int i = 0; i < columnCount; i++) {
      for (int j = 0; j < rowCount; j++) {
        // Column-major index that matches the order in which the constructor adds tiles.
        canvas.drawBitmap(tiles.get(i * rowCount + j), i * tileWidth, j * tileHeight, null);
      }
    }
  }

  @Override
  public Bitmap getBitmap() {
    // Only the top-left tile is returned, not the full image.
    return tiles.size()>0?tiles.get(0):null;
  }

  @Override
  public int getIntrinsicHeight() {
    return imageHeight;
  }

  @Override
  public int getIntrinsicWidth() {
    return imageWidth;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.OPAQUE;
  }

  @Override
  public void recycle() {
    for (Bitmap bitmap : tiles) {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
  }

  @Override
  public void setAlpha(int alpha) {

  }

  @Override
  public void setColorFilter(ColorFilter cf) {
  }
}
