/*
 * Contract for binding a picked image to a view and consuming the picker result.
 */
package app.search.spi;

import android.content.Intent;
import android.widget.ImageView;

import com.uc.lamy.selector.bean.Image;

public interface ImagePicker {
    void bindImage(Image info, ImageView view, int index);

    void handleResult(Intent data);
}
