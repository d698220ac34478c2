/*
 * Copies a Bitmap into ARGB_8888 tiles of at most 1024x1024, stored column by column, and draws
 * each tile at its offset. All copying happens in the constructor. If any tile cannot be
 * allocated, the tiles built so far are recycled and an exception is thrown. The source bitmap is
 * only read, never kept or recycled.
 */
package imagedraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;

import com.uc.imagecodec.export.ImageDrawable;
import com.alrivik.feature.bradavan.view.v1.decoder.common.ImageCodecUtils;

import java.util.ArrayList;
import java.util.List;

public class TiledBitmapDrawable extends ImageDrawable {
    public static final int INDEX_NONE = 0;
    /** Side below which an image is never tiled; the GL texture limit or a remote limit may raise it. */
    public static final int BASE_MAX_SIZE = 2048;

    /**
     * 保存每个bitmap，图片的大尺寸的bitmap就被分割成多个小
     */
    private List<Bitmap> tiles = new ArrayList<>();

    /**
     * 图片的宽度
     */
    private int width;

    /**
     * 图片的高度
     */
    private int height;

    /**
     * 每个分块的宽
     */
    private int tileWidth = 1024;

    /**
     * 每个分块的高--
     */
    private int tileHeight = 1024;



    /**
     * 大图可以分块的列数--
     */
    private int columns;

    /**
     * 大图可以分块的行数--
     */
    private int rows;



    public TiledBitmapDrawable(Bitmap image) throws Exception {
        //1:需要知道这个完成的bitmap的宽和高吧？
        this.width = image.getWidth();
        this.height = image.getHeight();
        //小图可以分块的列数
        this.columns = (width % tileWidth == 0) ? (width/tileWidth) : (width/tileWidth + 1);
        //小图可以分块的行数
        this.rows = (height % tileHeight == 0) ? (height/tileHeight) : (height/tileHeight + 1);
        // Sized for a full-height tile spanning the whole image width, which covers every tile.
        // Width 2500 needs 2,560,000 ints, about 10 MB.
        int[] pixels = new int[width * tileHeight];
        int tileWidth = this.tileWidth;
        int tileHeight = this.tileHeight;
        int left=0;
        int top=0;
        for(int column=0;column<columns;column++){
            // Edge tiles are trimmed: for width 2500, column 2 has (2+1)*1024 = 3072 >= 2500, so
            // it is 2500 - 2048 = 452 wide. On an exact fit the same branch still yields 1024.
            tileWidth = (column+1) * this.tileWidth >= width ? width - column*this.tileWidth:this.tileWidth;
            left=column*this.tileWidth;
            for(int row = 0; row < rows ; row++){
                tileHeight = (row+1) * this.tileHeight >= height ? height - row*this.tileHeight:this.tileHeight;
                //构造bitmap的方法是由程序内部自己实现的--每次调用这个方法的时候都会构造一个tile块
                top=row*this.tileHeight;
                Bitmap tile = ImageCodecUtils.createBitmap(tileWidth,tileHeight,Bitmap.Config.ARGB_8888,true);
                if(tile != null){
                    // Using tileWidth as the stride packs the tile's rows contiguously, and
                    // setPixels reads them back with the same stride.
                    image.getPixels(pixels, INDEX_NONE, tileWidth, left, top, tileWidth, tileHeight);
                    tile.setPixels(pixels, INDEX_NONE, tileWidth, INDEX_NONE, INDEX_NONE, tileWidth, tileHeight);
                    tiles.add(tile);
                }else{
                    // The list still holds these recycled bitmaps when the exception leaves the
                    // constructor.
                    for (Bitmap _tile : tiles) {
                        if (_tile != null){
                            _tile.recycle();
                        }

                    }
                    throw new Exception("Get null native bitmap !");
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for(int column=0;column<columns;column++){
            for(int row = 0; row < rows ; row++){
                // tiles are stored column by column
                canvas.drawBitmap(tiles.get(column*rows+row), (column * tileWidth), (row * tileHeight), null);
            }
        }
    }

    @Override
    public Bitmap getBitmap() {
        // Returns only the top-left tile, not the whole image.
        return tiles.size() > 0?tiles.get(INDEX_NONE):null;
    }


    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void recycle() {
        // Frees every tile; the list itself keeps its entries.
        for (Bitmap _tile : tiles) {
            if (_tile != null)
                _tile.recycle();
        }
    }

    @Override
    public void setAlpha(int arg0) {
    }

    @Override
    public void setColorFilter(ColorFilter arg0) {
    }
}
