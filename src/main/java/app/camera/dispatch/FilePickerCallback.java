package app.camera.dispatch;

import com.alrivik.feature.filepicker.SelectionListener;

/**
 * A selection listener type with no added methods.
 */
public interface FilePickerCallback extends SelectionListener {
}
