/*
 * Decodes an image byte array with BitmapFactory and draws the result. The constructor first reads
 * only the bounds, picks a sample size from the config, then hands the work to a RenderTask built
 * around this drawable. Without a listener that task runs at once on the calling thread; with one,
 * it goes to the decode pool after onDecodeStarted. renderFrame fills mBuffer, and
 * notifyDecodeFinished publishes its size and source rect and reports success or failure to the
 * listener.
 */
package imagedraw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;

import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;
import com.alrivik.feature.bradavan.view.v1.decoder.common.ImageCodecUtils;
import com.alrivik.feature.bradavan.view.v1.decoder.common.RenderTask;

public class SystemImageDrawable extends ImageDrawable{
	private String TAG = "SystemImageDrawable";
    private RenderTask renderTask = null;
    /**
     * -1 means decode at full size; renderFrame samples only when this is positive.
     */
    private int sampleSize = -1;
	private byte[] data;
	public SystemImageDrawable(byte[] data, ImageDecodeListener mListener, Config config) {
		setConfig(config);
		this.data = data;
        this.mListener = mListener;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth/outHeight without allocating pixels.
        opt.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        int w = opt.outWidth;
        int h = opt.outHeight;

        // The drawable reports 1x1 until a successful decode sets the real size.
        mScaledWidth = 1;
        mScaledHeight = 1;
        int wRatio = 0;
        int hRatio = 0;

        if (config.specifiedWidth > 0 && config.specifiedHeight > 0) {
            // 用户指定了大小
            if (w > config.specifiedWidth) {
                // Integer division plus one: width 3000 against 1000 gives 4. Because the code
                // only gets here when w exceeds the target, the ratio is always at least 2.
                wRatio = w / config.specifiedWidth + 1;
            }
            if (h > config.specifiedHeight) {
                hRatio = h / config.specifiedHeight + 1;
            }
        } else if (w > config.downSamplingLimitSize && h > config.downSamplingLimitSize) {
            wRatio = w / config.downSamplingLimitSize + 1;
            hRatio = h / config.downSamplingLimitSize + 1;
        }

        // Sampling is applied only when both ratios were set, and the smaller ratio is used so the
        // larger side is not over-shrunk: 4 and 2 gives 2. BitmapFactory rounds a non-power-of-two
        // sample size down, so 3 acts as 2.
        if (wRatio > 1 && hRatio > 1) {
            sampleSize = wRatio > hRatio ? hRatio : wRatio;
        }

        renderTask = new RenderTask(this);
        if (mListener == null) {
            renderTask.render();
        } else {
            mListener.onDecodeStarted();
            ImageCodecUtils.getDecodePool().execute(renderTask);
        }
	}	
	
	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn before a decode succeeds.
		if (mBuffer != null) {
            canvas.drawBitmap(mBuffer, mSrcRect, mDstRect, null);
        }
	}

	@Override
	public int getIntrinsicHeight() {
		return mScaledHeight;
	}

	@Override
	public int getIntrinsicWidth() {
		return mScaledWidth;
	}

	@Override
	public int getOpacity() {
        return PixelFormat.OPAQUE;
	}	
	
	
    @Override
    public void notifyDecodeFinished() {
        if (mBuffer != null) {
            // After sampling, the intrinsic size is the decoded size, not the original one.
            mScaledWidth = mBuffer.getWidth();
            mScaledHeight = mBuffer.getHeight();
            mSrcRect = new Rect(0, 0, mBuffer.getWidth(), mBuffer.getHeight());
            if (mListener != null) {
                mListener.onDecodeFinished(this);
            }
        }else{
            if (mListener != null) {
                mListener.onDecodeFailed();
            }
        }
    }
	
	
   @Override
    public void recycle() {
        // 回收资源
        if (mBuffer != null) {
            mBuffer.recycle();
        }
    }
	@Override
	public void renderFrame(Bitmap bitmap) {
        if (data == null) {
            return;
        }

        try {
            // Clearing first means a decode that throws or returns null leaves mBuffer null, which
            // notifyDecodeFinished reports as a failure.
            mBuffer = null;

            // 根据配置文件来决定是否对图片进行自动缩放和采样
            if (sampleSize > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                mBuffer = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                mBuffer = BitmapFactory.decodeByteArray(data, 0, data.length);
            }

            if (mBuffer != null) {
                Log.e(TAG, "System decoder width:" + mBuffer.getWidth() + ",height:" + mBuffer.getHeight());
            }
        } catch (OutOfMemoryError e) {

        }catch (IllegalArgumentException e){

        }
    }

	/**
	 * Alpha and colour filters have no effect on this drawable.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

}
