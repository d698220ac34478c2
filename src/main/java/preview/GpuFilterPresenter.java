package preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.uc.lamy.editor.FilterEditPresenter;
import com.uc.lamy.editor.FilterItem;
import com.uc.lamy.editor.OnImageSavedListener;
import com.uc.util.base.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * GPU preview of the lamy filter editor: shows the image through the selected filter and saves
 * the filtered image into the public Pictures directory, where FilterEditWindow looks for it.
 */
public class GpuFilterPresenter implements FilterEditPresenter {
    private final Context context;
    private final GPUImageView previewView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap image;
    private FilterItem filter;

    public GpuFilterPresenter(Context context) {
        this.context = context;
        this.previewView = new GPUImageView(context);
    }

    public View getPreviewView() {
        return previewView;
    }

    /** Width over height of the image, so the preview keeps its proportions. */
    public void setImageRatio(float ratio) {
        previewView.setRatio(ratio);
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
        previewView.setImage(bitmap);
    }

    /** A null item shows the image unfiltered, like the original filter (type 0). */
    public void setFilter(FilterItem item) {
        this.filter = item;
        previewView.setFilter(createFilter(item));
    }

    /** Type of the selected filter; 0 (the original) when none is selected. */
    public int getFilterType() {
        return filter == null ? 0 : filter.getType();
    }

    /**
     * Applies the selected filter to the image off the main thread and writes it as JPEG to
     * Pictures/fileName. The listener is called on the main thread, with a null uri when the file
     * could not be written.
     */
    public void saveImage(final String fileName, final OnImageSavedListener listener) {
        final Bitmap source = image;
        final GPUImageFilter gpuFilter = createFilter(filter);
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                GPUImage gpuImage = new GPUImage(context);
                gpuImage.setFilter(gpuFilter);
                final Bitmap filtered = source == null ? null : gpuImage.getBitmapWithFilterApplied(source);
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                final File file = new File(dir, fileName);
                boolean written = false;
                if (filtered != null) {
                    dir.mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        written = filtered.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    } catch (IOException e) {
                        written = false;
                    }
                }
                if (!written) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onImageSaved(null, filtered);
                            }
                        }
                    });
                    return;
                }
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, final Uri uri) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onImageSaved(uri, filtered);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    private static GPUImageFilter createFilter(FilterItem item) {
        Object gpuFilter = item == null ? null : item.createGpuFilter();
        return gpuFilter instanceof GPUImageFilter ? (GPUImageFilter) gpuFilter : new GPUImageFilter();
    }
}
