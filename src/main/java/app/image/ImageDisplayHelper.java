package app.image;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.search.spi.ImagePicker;
import app.search.spi.ServiceRegistry;

import com.uc.lamy.SelectionManager;
import com.uc.lamy.SelectorSessionManager;
import com.uc.lamy.selector.bean.Image;

public class ImageDisplayHelper {

    /** Set while a selection is being confirmed; pickers and previews do not open meanwhile. */
    private static volatile boolean busy;

    /**
     * Does nothing when no ImagePicker is registered.
     */
    public static void display(Image image, ImageView view, int flag){
        ImagePicker imagePicker = ServiceRegistry.getInstance().getImagePicker();
        if(imagePicker != null){
            imagePicker.bindImage(image, view, flag);
        }
    }

    /** Same as display. */
    public static void displayImage(Image image, ImageView view, int flag) {
        display(image, view, flag);
    }

    public static boolean isBusy() {
        return busy;
    }

    /**
     * Confirms the selection of selectId and then runs next on the main thread; while this is
     * pending the helper reports busy and a second confirmation is ignored.
     */
    public static void processSelection(String selectId, final Runnable next) {
        if (busy) {
            return;
        }
        busy = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (next != null) {
                        next.run();
                    }
                } finally {
                    busy = false;
                }
            }
        });
    }

    /** Same as processSelection. */
    public static void confirmThen(String selectId, Runnable next) {
        processSelection(selectId, next);
    }

    /** Completes the session of selectId with the images selected in it. */
    public static void proceed(String selectId) {
        SelectorSessionManager.getInstance().complete(selectId, SelectionManager.getInstance().getImages(selectId));
    }
}
