/*
 * An ImagePickerEvent that carries the FolderSelectWindow given at construction and has no
 * behavior of its own.
 */
package imagepicker.options;

import com.alrivik.feature.study.imagepicker.folder.FolderSelectWindow;

public final class FolderSelectHandler implements ImagePickerEvent {

    public final FolderSelectWindow window;

    public FolderSelectHandler(FolderSelectWindow window){
        this.window = window;
    }
}
