package app.image;

import android.widget.ImageView;

import app.search.spi.ImagePicker;
import app.search.spi.ServiceRegistry;

import com.uc.lamy.selector.bean.Image;

public class ImageDisplayHelper {

    /**
     * Does nothing when no ImagePicker is registered.
     */
    public static void display(Image image, ImageView view, int flag){
        ImagePicker imagePicker = ServiceRegistry.getInstance().getImagePicker();
        if(imagePicker != null){
            imagePicker.bindImage(image, view, flag);
        }
    }
}
